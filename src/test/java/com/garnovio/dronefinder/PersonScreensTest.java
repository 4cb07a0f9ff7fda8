/*
 * Covers the photo screen and the messages screen with native graphics, so photo bytes decode into
 * real bitmaps. The photo test opens the screen for the first person and then for the second,
 * expecting the placeholder and blank fields for the second. The messages tests list the search's
 * messages, tint the read ones and mark shown messages read on the server, then check that the
 * map's unread poll stays hidden. Extra copies of a message force rows to be reused while
 * scrolling. The last test builds both activities directly from intents, feeding in a bad photo
 * and an expired token.
 */
package com.garnovio.dronefinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/** J9 the person's photo and description, J12 the messages screen. Bitmaps decode for real. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonScreensTest extends AppTest {

    /**
     * Works on any view that holds the id, whether a screen's decor view or a single list row.
     */
    static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void thePhotoScreenShowsThePersonOrThePlaceholder() throws Exception {
        MainActivity main = loggedIn();
        click(main, R.id.fabPhoto);
        PhotoActivity photo = shown(PhotoActivity.class);
        ImageView image = photo.findViewById(R.id.ivw_photo);
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        // A width of 8 shows the server's photo bytes were decoded into a bitmap, not replaced by
        // a resource drawable.
        assertEquals(8, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        View screen = photo.getWindow().getDecorView();
        assertEquals("Salió a las 9:00 por la ruta del pico", text(screen, R.id.txvComents));
        assertEquals("Chaqueta roja, pantalón negro", text(screen, R.id.txvClothing));
        assertEquals("Delgada", text(screen, R.id.txvComplexion));
        assertEquals("Pelo corto canoso", text(screen, R.id.txvCharacteristics));
        assertEquals("165", text(screen, R.id.txvHeight));
        assertEquals("Gafas", text(screen, R.id.txvFeatures));
        click(photo, R.id.btn_close);
        until("closed", () -> host.top() == main);

        pick(main, R.id.tiePerson, 1);
        click(main, R.id.fabPhoto);
        photo = shown(PhotoActivity.class);
        image = photo.findViewById(R.id.ivw_photo);
        // The second person gets a drawable that is not a BitmapDrawable, which is the
        // placeholder, and an empty height.
        assertFalse(image.getDrawable() instanceof BitmapDrawable);
        assertEquals("", text(photo.getWindow().getDecorView(), R.id.txvHeight));
    }

    @Test
    public void theMessagesScreenListsAndReadsTheSearchMessages() throws Exception {
        MainActivity main = loggedIn();
        click(main, R.id.fabMsg);
        MessagesActivity messages = shown(MessagesActivity.class);
        RecyclerView list = messages.findViewById(R.id.lsvmessages);
        // The adapter is set only once the messages arrive, and two children means both of the
        // search's rows are bound.
        until("messages listed", () -> list.getAdapter() != null && list.getChildCount() == 2);

        View read = list.getChildAt(0);
        assertEquals("Inicio", text(read, R.id.txvSubject));
        assertEquals("Comienza la búsqueda en el sector A", text(read, R.id.txvMessage));
        assertEquals("2025-04-09 09:06:00.0", text(read, R.id.txvRead));
        // The read row's icon carries a color filter, and the unread row's icon has none.
        assertTrue(((ImageView) read.findViewById(R.id.imgRead)).getColorFilter() != null);
        View unread = list.getChildAt(1);
        assertEquals("Cambio de sector", text(unread, R.id.txvSubject));
        assertNull(((ImageView) unread.findViewById(R.id.imgRead)).getColorFilter());

        // Showing the list marks the unread message read on the server, while msg-1 keeps the read
        // time it already had.
        until("shown message read", () -> row("COM_MESSAGE", "msg-2").has("readAt"));
        assertEquals("2025-04-09T09:06:00", row("COM_MESSAGE", "msg-1").get("readAt").getAsString());
        click(messages, R.id.btn_cancel);
        until("closed", () -> host.top() == main);

        // The unread poll of the map screen now finds nothing.
        long polls = calls("GET /rest/queries/COM_MESSAGE/searchNewComMessages");
        // Calls the poll directly instead of waiting for a refresh tick; the count taken before it
        // lets the wait match exactly this one call.
        main.getMessageData();
        until("polled", () -> calls("GET /rest/queries/COM_MESSAGE/searchNewComMessages") == polls + 1);
        host.settle();
        // With every message read, the poll leaves the unread indicator not visible.
        assertNotEquals(View.VISIBLE, main.findViewById(R.id.txvMessages).getVisibility());
    }

    @Test
    public void aRowReusedForAnUnreadMessageDropsTheReadTint() throws Exception {
        // Adds six copies of the unread second message, msg-3 to msg-8, so the list outgrows the
        // screen and its rows must be recycled.
        host.server.edit(data -> {
            JsonArray messages = data.getAsJsonArray("COM_MESSAGE");
            for (int i = 3; i <= 8; i++) {
                JsonObject unread = messages.get(1).getAsJsonObject().deepCopy();
                unread.addProperty("id", "msg-" + i);
                messages.add(unread);
            }
        });
        MainActivity main = loggedIn();
        click(main, R.id.fabMsg);
        RecyclerView list = shown(MessagesActivity.class).findViewById(R.id.lsvmessages);
        until("messages listed", () -> list.getAdapter() != null && list.getChildCount() > 0);

        // Only the first message is read; scrolling rebinds its row to unread ones.
        for (int step = 0; step < 8; step++) {
            // Scrolls half a screen height per step for eight steps, so rows leave the screen and
            // come back bound to other positions.
            list.scrollBy(0, list.getHeight() / 2);
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                // Position 0 holds the only read message, so any row at a later position must have
                // no filter, even if the same view showed the read message before.
                if (list.getChildAdapterPosition(row) > 0) {
                    assertNull(((ImageView) row.findViewById(R.id.imgRead)).getColorFilter());
                }
            }
        }
    }

    @Test
    public void anUndecodablePhotoOrARefusedListShowTheirFallbacks() {
        // Bytes that are not valid base64 must fall back to the placeholder.
        Intent intent = new Intent(host.app, PhotoActivity.class).putExtra("person_photo", "no es base64!".getBytes());
        PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class, intent).setup().get();
        assertFalse(((ImageView) photo.findViewById(R.id.ivw_photo)).getDrawable() instanceof BitmapDrawable);

        // The messages screen gets its server and credentials through extras; the expired token
        // makes the server refuse the list.
        intent = new Intent(host.app, MessagesActivity.class).putExtra("s_url", host.server.url())
                .putExtra("s_token_type", "Bearer").putExtra("s_access_token", "expired")
                .putExtra("s_searchid", "search-1").putExtra("s_devUID", REGISTERED_EUI);
        Robolectric.buildActivity(MessagesActivity.class, intent).setup();
        until("refused", () -> host.app.getString(R.string.msg_message_invalid).equals(toast()));
        // A refused list must leave the unread message unmarked.
        assertFalse(row("COM_MESSAGE", "msg-2").has("readAt"));
    }
}
