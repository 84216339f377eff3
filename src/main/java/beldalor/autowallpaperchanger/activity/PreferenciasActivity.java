/*
 * Loads the four wallpaper-change settings from the WallpaperPreferences singleton into the form,
 * and on the save button writes them all back and closes. Nothing is stored until save, so leaving
 * the screen any other way discards the edits.
 */
package beldalor.autowallpaperchanger.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import app.wallpaper.WallpaperPreferences;
import app.wallpaper.WallpaperUtils;

import beldalor.autowallpaperchanger.R;

/**
 * Edits what WallpaperServicio reads from WallpaperPreferences: the interval amount and unit, the
 * selection mode and whether the lock screen changes too.
 */
public class PreferenciasActivity extends AppCompatActivity {
    private EditText amountInput;
    private Spinner unitSpinner;
    private Spinner modeSpinner;
    private CheckBox lockScreenCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preferencias);
        WallpaperPreferences preferences = WallpaperPreferences.getInstance(getApplicationContext());
        this.amountInput = (EditText) findViewById(R.id.cantidad);
        this.unitSpinner = (Spinner) findViewById(R.id.unidad);
        this.modeSpinner = (Spinner) findViewById(R.id.modo);
        this.lockScreenCheck = (CheckBox) findViewById(R.id.bloqueo);
        // The stored amount is shown as text so it can be edited and parsed again on save.
        this.amountInput.setText(String.valueOf(preferences.getIntervalAmount()));
        // Unit and mode are stored as spinner positions, so the order of each spinner's entries
        // defines what the stored number means.
        this.unitSpinner.setSelection(preferences.getIntervalUnit());
        this.modeSpinner.setSelection(preferences.getSelectionMode());
        this.lockScreenCheck.setChecked(preferences.isLockScreen());
        findViewById(R.id.guardar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenciasActivity.this.savePreferences();
            }
        });
    }

    /**
     * An empty amount is refused with a message; otherwise everything is saved and the screen closes.
     */
    private void savePreferences() {
        String amount = this.amountInput.getText().toString();
        // Checked before any setter runs, so an empty field leaves every stored setting unchanged.
        if (amount.isEmpty()) {
            WallpaperUtils.showToast(this, getString(R.string.mensaje_cantidad_vacia));
            return;
        }
        // The singleton is fetched again here; onCreate keeps no reference to it.
        WallpaperPreferences preferences = WallpaperPreferences.getInstance(getApplicationContext());
        preferences.setIntervalAmount(Integer.parseInt(amount));
        // Positions are saved as they are; for example, the third unit entry is saved as 2.
        preferences.setIntervalUnit(this.unitSpinner.getSelectedItemPosition());
        preferences.setSelectionMode(this.modeSpinner.getSelectedItemPosition());
        preferences.setLockScreen(this.lockScreenCheck.isChecked());
        WallpaperUtils.showToast(this, getString(R.string.mensaje_preferencias_guardadas));
        // finish runs only after all four values are written.
        finish();
    }
}
