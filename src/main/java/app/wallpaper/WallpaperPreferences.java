/*
 * Lazily created singleton that reads and writes wallpaper settings in one private
 * SharedPreferences file, reopening it on every call instead of caching values. Each getter
 * supplies its own default when a key is absent, and each setter commits synchronously, so the
 * value is on disk before the setter returns. getIntervalSeconds combines the stored amount and
 * unit, and advanceIndex reads, increments and stores the index in one call.
 */
package app.wallpaper;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

public class WallpaperPreferences {

    private static final String PREFERENCE_TITLE = "wallpaper_preferencias";
    /**
     * Keeps the Context from the first getInstance call; later calls return this instance and
     * ignore their argument.
     */
    private static WallpaperPreferences instance;
    private final Context context;

    private WallpaperPreferences(Context context) {
        this.context = context;
    }

    public static WallpaperPreferences getInstance(Context context) {
        if (instance == null)
            instance = new WallpaperPreferences(context);
        return instance;
    }

    public boolean isLockScreen() {
        return context.getSharedPreferences(PREFERENCE_TITLE, Context.MODE_PRIVATE).getBoolean("bloqueo_pantalla", true);
    }

    public Date getLockDate() {
        long timestamp = context.getSharedPreferences(PREFERENCE_TITLE, Context.MODE_PRIVATE).getLong("fecha_bloqueo", 0);
        // Zero is the stored marker for no date and maps back to null.
        return timestamp != 0 ? new Date(timestamp) : null;
    }

    public Long getImageId() {
        // Returns a boxed value that is never null: an absent key yields 0.
        return context.getSharedPreferences(PREFERENCE_TITLE, Context.MODE_PRIVATE).getLong("id_imagen", 0);
    }

    /**
     * Starts from 0 when nothing is stored, so the first call returns 1; a stored 4 becomes 5, is
     * saved, and 5 is returned.
     */
    public int advanceIndex() {
        int index = context.getSharedPreferences(PREFERENCE_TITLE, Context.MODE_PRIVATE).getInt("indice", 0) + 1;
        setIndex(index);
        return index;
    }

    /**
     * Unit 0 counts seconds, 1 minutes, and any other value hours: amount 3 with unit 1 gives 180,
     * and with unit 2 gives 10800. The defaults, amount 1 and unit 1, give 60.
     */
    public int getIntervalSeconds() {
        if (getIntervalUnit() == 0)
            return getIntervalAmount();
        if (getIntervalUnit() == 1)
            return getIntervalAmount() * 60;
        return getIntervalAmount() * 60 * 60;
    }

    public int getIntervalAmount() {
        return context.getSharedPreferences(PREFERENCE_TITLE, Context.MODE_PRIVATE).getInt("intervalo_cantidad", 1);
    }

    public int getIntervalUnit() {
        return context.getSharedPreferences(PREFERENCE_TITLE, Context.MODE_PRIVATE).getInt("intervalo_unidad", 1);
    }

    public int getSelectionMode() {
        return context.getSharedPreferences(PREFERENCE_TITLE, Context.MODE_PRIVATE).getInt("modo_seleccion", 1);
    }

    public int getElapsedTime() {
        return context.getSharedPreferences(PREFERENCE_TITLE, Context.MODE_PRIVATE).getInt("tiempo_transcurrido", 0);
    }

    public void setLockScreen(boolean lockScreen) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCE_TITLE, Context.MODE_PRIVATE).edit();
        editor.putBoolean("bloqueo_pantalla", lockScreen);
        editor.commit();
    }

    public void setLockDate(Date date) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCE_TITLE, Context.MODE_PRIVATE).edit();
        // Null is stored as 0, which getLockDate reads back as no date, so the pair round-trips.
        editor.putLong("fecha_bloqueo", date != null ? date.getTime() : 0);
        editor.commit();
    }

    public void setImageId(Long id) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCE_TITLE, Context.MODE_PRIVATE).edit();
        editor.putLong("id_imagen", id);
        editor.commit();
    }

    public void setIndex(int index) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCE_TITLE, Context.MODE_PRIVATE).edit();
        editor.putInt("indice", index);
        editor.commit();
    }

    public void setIntervalAmount(int amount) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCE_TITLE, Context.MODE_PRIVATE).edit();
        editor.putInt("intervalo_cantidad", amount);
        editor.commit();
    }

    public void setIntervalUnit(int unit) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCE_TITLE, Context.MODE_PRIVATE).edit();
        editor.putInt("intervalo_unidad", unit);
        editor.commit();
    }

    public void setSelectionMode(int mode) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCE_TITLE, Context.MODE_PRIVATE).edit();
        editor.putInt("modo_seleccion", mode);
        editor.commit();
    }

    public void setElapsedTime(int time) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCE_TITLE, Context.MODE_PRIVATE).edit();
        editor.putInt("tiempo_transcurrido", time);
        editor.commit();
    }
}
