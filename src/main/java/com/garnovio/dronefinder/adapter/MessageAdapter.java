package com.garnovio.dronefinder.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garnovio.dronefinder.MainActivity;
import com.garnovio.dronefinder.R;
import com.garnovio.dronefinder.data.MessageData;
import com.garnovio.dronefinder.lib.Funciones;

import java.util.List;

/**
 * Adaptador que llevará los Mensajes de la búsqueda
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ViewHolder> {

    /**
     * The list is kept as the same object the caller passed in, not copied. It must not be null,
     * since getItemCount calls size() on it.
     */
    private List<MessageData> messageDataList;
    private LayoutInflater layoutInflater;
    private Context context;

    /**
     * Inicializamos los Objetos con la lista de mensajes a mostrar.
     *
     * @param messageDataList Lista de Objetos MessageData
     * @param ctx         Contexto de la Actividad
     */
    public MessageAdapter(List<MessageData> messageDataList, Context ctx) {
        // The inflater is created once from ctx and reused for every row.
        this.layoutInflater = LayoutInflater.from(ctx);
        this.context = ctx;
        this.messageDataList = messageDataList;
    }

    @Override
    public int getItemCount() {
        return messageDataList.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent only supplies the
        // layout params.
        View view = layoutInflater.inflate(R.layout.message_card, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bindData(messageDataList.get(position));
    }

    /**
     * Clase personalizada ViewHolder para el RecyclerView
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView txvSent, txvRead, txvSubject, txvMessage;
        ImageView imageView;

        /**
         * Constructor
         *
         * @param itemView View
         */
        ViewHolder(View itemView) {
            super(itemView);
            txvSent = itemView.findViewById(R.id.txvSent);
            txvRead = itemView.findViewById(R.id.txvRead);
            txvSubject = itemView.findViewById(R.id.txvSubject);
            txvMessage = itemView.findViewById(R.id.txvMessage);
            imageView = itemView.findViewById(R.id.imgRead);
        }

        /**
         * Función para obtener y procesar los datos del adaptador.
         *
         * @param messageData Datos para el adaptador
         */
        void bindData(final MessageData messageData) {
            // A message with no received date shows the current time, formatted with
            // MainActivity.getFormatodateREST(), rather than an empty field.
            if (messageData.getReceivedAt() == null) {
                txvSent.setText(Funciones.GetCurrentTimeStamp(MainActivity.getFormatodateREST()));
            } else {
                txvSent.setText(messageData.getReceivedAt().toString());
            }
            if (messageData.getReadAt() == null) {
                // A missing read date also falls back to the current time. The icon tint below is
                // applied only when a read date exists, so a reused row drops it here.
                txvRead.setText(Funciones.GetCurrentTimeStamp(MainActivity.getFormatodateREST()));
                imageView.clearColorFilter();
            } else {
                txvRead.setText(messageData.getReadAt().toString());
                imageView.setColorFilter(ContextCompat.getColor(context, R.color.gray_600), PorterDuff.Mode.MULTIPLY);
            }
            // A null subject or text is set to "" so that a reused holder never keeps text from
            // the row it showed before.
            if (messageData.getSubject() == null) {
                txvSubject.setText("");
            } else {
                txvSubject.setText(messageData.getSubject());
            }
            if (messageData.getMsgtext() == null) {
                txvMessage.setText("");
            } else {
                txvMessage.setText(messageData.getMsgtext());
            }
        }
    }
}
