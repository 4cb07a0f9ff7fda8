/*
 * Reads the person's photo bytes and description fields from the launch extras and puts them into
 * the layout's views. With no extras at all, the layout stays as inflated. The photo goes through
 * Funciones.setImageToView, and a bitmap is set only when one comes back.
 */
package com.garnovio.dronefinder;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.garnovio.dronefinder.databinding.ActivityPhotoBinding;
import com.garnovio.dronefinder.lib.Funciones;

/**
 * Shows the selected person's photo and description, read only. Close finishes it.
 */
public class PhotoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityPhotoBinding binding = ActivityPhotoBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // person_photo holds the Base64 text's bytes. No photo, or one that does not decode,
            // keeps the emptyimage placeholder of the layout.
            Bitmap photo;
            try {
                photo = Funciones.setImageToView(extras.getByteArray("person_photo"));
            } catch (IllegalArgumentException e) {
                photo = null;
            }
            if (photo != null) {
                binding.ivwPhoto.setImageBitmap(photo);
            }

            // Bundle.getString returns null for a missing key, and setText(null) shows an empty
            // field, so absent details leave blank text.
            binding.txvComents.setText(extras.getString("person_notes"));
            binding.txvClothing.setText(extras.getString("person_clothing"));
            binding.txvComplexion.setText(extras.getString("person_complexion"));
            binding.txvCharacteristics.setText(extras.getString("person_characteristics"));
            // The height is read as a String; a value put into the extras as an Integer would read
            // as null here and show nothing.
            binding.txvHeight.setText(extras.getString("person_height"));
            binding.txvFeatures.setText(extras.getString("person_features"));
        }

        binding.btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
