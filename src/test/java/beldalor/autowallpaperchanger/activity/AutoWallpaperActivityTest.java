/*
 * Drives the album list screen through its menu, row buttons and dialogs, checking the toasts, the
 * list, the stored album flags and the intents it sends. Each test starts from reset singletons
 * and waits for the asynchronously set adapter. Helpers add an album through the name dialog and
 * wait for its toast, click dialog buttons, lay out the list before reading rows, and read an
 * album's active flag from the repository. Further tests cover a change that fails, the two help
 * pages with inline icons, and starting and stopping the wallpaper service.
 */
package beldalor.autowallpaperchanger.activity;

import static beldalor.autowallpaperchanger.autowall.AutoWallSupport.awaitToast;
import static beldalor.autowallpaperchanger.TestUtil.idleUntil;
import static beldalor.autowallpaperchanger.autowall.AutoWallSupport.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.database.AlbumRepository;
import beldalor.autowallpaperchanger.R;
import beldalor.autowallpaperchanger.autowall.AutoWallSupport;
import beldalor.autowallpaperchanger.autowall.WallpaperServicio;

@RunWith(RobolectricTestRunner.class)
public class AutoWallpaperActivityTest {
    private AutoWallpaperActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        AutoWallSupport.resetSingletons();
        activity = Robolectric.buildActivity(AutoWallpaperActivity.class).setup().get();
        list = activity.findViewById(R.id.recycler_view);
        // The adapter is set only after the albums load, so rows cannot be read before this.
        idleUntil(() -> list.getAdapter() != null);
    }

    private View row(int position) {
        // Forces a layout pass so the list has child views; positions are child indexes, which
        // match item positions while the list sits at the top.
        layout(list);
        return list.getChildAt(position);
    }

    private void clickDialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
    }

    /**
     * Returns only after the creation toast, so the album exists before the next step.
     */
    private void addAlbum(String name) throws Exception {
        shadowOf(activity).clickMenuItem(R.id.album);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.nombre)).setText(name);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        awaitToast("Album " + name + " created");
    }

    private boolean active(long id) {
        // Album ids are taken in insertion order after the reset: the first album added is 1, the
        // second 2.
        return AlbumRepository.getInstance(activity).findAlbum(id).isActive();
    }

    @Test
    public void managesAlbums() throws Exception {
        // The empty-state text shows while there are no albums and hides once one exists.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvnodata).getVisibility());
        addAlbum("Beach");
        addAlbum("Snow");
        idleUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, activity.findViewById(R.id.tvnodata).getVisibility());
        assertEquals("Beach", ((TextView) row(0).findViewById(R.id.nombre)).getText().toString());
        assertEquals("0 images", ((TextView) row(0).findViewById(R.id.cantidad)).getText().toString());

        row(0).findViewById(R.id.activo).performClick();
        awaitToast("Album deactivated");
        assertFalse(active(1));
        shadowOf(activity).clickMenuItem(R.id.activar_todos);
        // Activate-all reports how many albums it changed: here both.
        awaitToast("2 albums activated");
        assertTrue(active(1) && active(2));

        // Deletes Snow, the second row, once the confirmation dialog is accepted.
        row(1).findViewById(R.id.borrar).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        awaitToast("Album deleted");
        idleUntil(() -> list.getAdapter().getItemCount() == 1);
        shadowOf(activity).clickMenuItem(R.id.desactivar_todos);
        // With one album left, deactivate-all uses the singular message.
        awaitToast("Album deactivated");
        assertFalse(active(1));

        row(0).findViewById(R.id.imagen).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagenesActivity.class.getName(), open.getComponent().getClassName());
        // The image button opens the image screen for that row's album id.
        assertEquals(1L, open.getLongExtra("idAlbum", 0));

        addAlbum("Trees");
        shadowOf(activity).clickMenuItem(R.id.borrar_todos);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Delete-all counts Beach and Trees; afterwards the list hides and the empty-state text
        // returns.
        awaitToast("2 albums deleted");
        idleUntil(() -> list.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvnodata).getVisibility());
    }

    @Test
    public void reportsAChangeThatFailed() throws Exception {
        addAlbum("Beach");
        idleUntil(() -> list.getAdapter().getItemCount() == 1);
        // Empties the table behind the row still on screen, so toggling it acts on an album that
        // no longer exists and the screen must show its error toast.
        AlbumRepository.getInstance(activity).deleteAll();
        row(0).findViewById(R.id.activo).performClick();
        awaitToast("Something went wrong");
    }

    /**
     * Expects exactly two ImageSpans and, for each, the text from the span start to eight
     * characters past its end; "1 starts " is nine characters, so the span covers one character
     * and the eight after it are the following words.
     */
    private void assertIconsAt(TextView text, String first, String second) {
        Spanned spanned = (Spanned) text.getText();
        ImageSpan[] spans = spanned.getSpans(0, spanned.length(), ImageSpan.class);
        assertEquals(2, spans.length);
        String plain = spanned.toString();
        assertEquals(first, plain.substring(spanned.getSpanStart(spans[0]), spanned.getSpanEnd(spans[0]) + 8));
        assertEquals(second, plain.substring(spanned.getSpanStart(spans[1]), spanned.getSpanEnd(spans[1]) + 8));
    }

    @Test
    public void showsTwoHelpPages() throws Exception {
        shadowOf(activity).clickMenuItem(R.id.ayuda);
        android.app.Dialog first = ShadowDialog.getLatestDialog();
        assertIconsAt(first.findViewById(R.id.ayuda), "1 starts ", "2 stops i");
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Accepting the first page must dismiss it and open a second dialog.
        idleUntil(() -> ShadowDialog.getLatestDialog() != first && !first.isShowing());
        assertIconsAt(ShadowDialog.getLatestDialog().findViewById(R.id.ayuda), "1 marks a", "2 marks a");
    }

    /**
     * The top-left pixel of the start item's icon tells the play and stop icons apart; the icon
     * must be a BitmapDrawable.
     */
    private int startIconColour() {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        return ((BitmapDrawable) toolbar.getMenu().findItem(R.id.startservices).getIcon()).getBitmap().getPixel(0, 0);
    }

    @Test
    public void startsAndStopsTheServiceFromTheMenuAndOpensPreferences() throws Exception {
        Context context = activity.getApplicationContext();
        // The toolbar menu is inflated asynchronously, so the icon is read only once it has items.
        idleUntil(() -> ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().size() > 0);
        int play = startIconColour();
        shadowOf(activity).clickMenuItem(R.id.startservices);
        assertEquals(WallpaperServicio.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertEquals("Wallpaper changer started", AutoWallSupport.lastToast());
        assertTrue(play != startIconColour());

        // The system now reports the service running.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(context, WallpaperServicio.class);
        // The shadow ActivityManager now lists the service as running, so the same menu item stops
        // it instead of starting it.
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        shadowOf(activity).clickMenuItem(R.id.startservices);
        assertEquals(WallpaperServicio.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
        assertEquals("Wallpaper changer stopped", AutoWallSupport.lastToast());
        // Stopping restores the original icon.
        assertEquals(play, startIconColour());

        shadowOf(activity).clickMenuItem(R.id.preferencias);
        assertEquals(PreferenciasActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
