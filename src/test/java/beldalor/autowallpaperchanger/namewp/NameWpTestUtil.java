package beldalor.autowallpaperchanger.namewp;

import static beldalor.autowallpaperchanger.TestUtil.idleUntil;

import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;

import org.robolectric.RuntimeEnvironment;

import beldalor.autowallpaperchanger.R;

/** Shared steps of the name-wallpaper tests. */
final class NameWpTestUtil {
    private NameWpTestUtil() { }

    /** Taps item `position` of a row the way a user does, once the row has laid it out. */
    static void clickItem(RecyclerView row, int position) throws InterruptedException {
        idleUntil(() -> row.findViewHolderForAdapterPosition(position) != null);
        View item = row.findViewHolderForAdapterPosition(position).itemView;
        View swatch = item.findViewById(R.id.color_img_row);
        (swatch != null ? swatch : item).performClick();
    }

    /** The editor's save folder, DCIM/<app name>. */
    static File saveFolder() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }

    static File writePng(File file, int width, int height, int colour) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
