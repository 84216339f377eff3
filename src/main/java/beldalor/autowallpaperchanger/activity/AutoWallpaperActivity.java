/*
 * Manages the user's wallpaper albums. It lists them in a two-column staggered grid, lets the user
 * create, activate, deactivate and delete albums, opens an album's images, and starts or stops
 * WallpaperServicio. Album rows come from an AlbumLoader with loader id 0, and every change made
 * through AlbumRepository ends with restartLoader(0), which reruns the query and hands the new
 * cursor to loadAlbums through onLoadFinished. Most repository changes run inside an
 * ImageActionTask, whose ActionResult carries a success flag and a count used to pick the toast
 * text. The menu reference saved in onCreateOptionsMenu lets toggleService swap the start/stop
 * icon.
 */
package beldalor.autowallpaperchanger.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import albums.AlbumAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.firebase.analytics.FirebaseAnalytics;

import data.AlbumLoader;

import app.database.AlbumRepository;
import app.database.ImageRepository;

import model.Album;
import model.Image;

import items.AlbumItem;

import java.util.ArrayList;

import listeners.AlbumAction;
import listeners.ImageLoader;

import androidx.loader.content.Loader;

import androidx.loader.app.LoaderManager;

import beldalor.autowallpaperchanger.R;
import beldalor.autowallpaperchanger.autowall.WallpaperServicio;
import beldalor.autowallpaperchanger.sppackage.AdController;

import task.ImageActionTask;
import task.ActionCallback;
import task.ActionResult;

import app.wallpaper.WallpaperUtils;

/**
 * The activity acts as its own LoaderManager callback, so the loader created in onCreateLoader
 * reports back into this class.
 */
public class AutoWallpaperActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    private RecyclerView recyclerView;
    private StaggeredGridLayoutManager layoutManager;
    /**
     * Set in onCreateOptionsMenu; item 0 is the item whose icon is switched between play and stop.
     */
    private Menu menu;
    /**
     * Rebuilt from the cursor on each loader result.
     */
    private ArrayList<Album> albums;
    LinearLayout adContainer;
    TextView noDataView;

    private void openPreferences(){
        AdController.registerClick();
        Intent preferencesIntent = new Intent(getApplicationContext(), PreferenciasActivity.class);
        startActivity(preferencesIntent);
    }

    /**
     * Sets every album's active flag to the given value. runAction returns the repository's count;
     * onResult then reloads the grid and shows the one-album toast when the count is 1, or
     * otherwise the many-album toast with the count inserted. getStatusText receives true in the
     * first case and false in the second.
     */
    private void setAllAlbumsActive(final boolean active) {
        new ImageActionTask(this, new ActionCallback() {
            @Override
            public int runAction() {
                return AlbumRepository.getInstance(AutoWallpaperActivity.this).setAllActive(active);
            }

            @Override
            public void onResult(ActionResult result) {
                if (result.isSuccess()) {
                    getSupportLoaderManager().restartLoader(0, null, AutoWallpaperActivity.this);
                    if (result.getCount() == 1) {
                        WallpaperUtils.showToast(AutoWallpaperActivity.this, getString(R.string.mensaje_album_modificado, WallpaperUtils.getStatusText(AutoWallpaperActivity.this, active, true)));
                    } else {
                        WallpaperUtils.showToast(AutoWallpaperActivity.this, getString(R.string.mensaje_albumes_modificados, WallpaperUtils.getStatusText(AutoWallpaperActivity.this, active, false), result.getCount()));
                    }
                } else {
                    WallpaperUtils.showErrorToast(AutoWallpaperActivity.this);
                }
            }
        }).execute(new Void[0]);
    }

    /**
     * Asks for a new album name. The dialog cannot be dismissed by back or outside taps, so the
     * user must pick Accept or Cancel, and Accept passes the typed text unchanged to createAlbum.
     */
    private void showAddAlbumDialog() {
        View dialogLayout = LayoutInflater.from(this).inflate(R.layout.album, null);
        final EditText nameInput = dialogLayout.findViewById(R.id.nombre);

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setView(dialogLayout);
        dialog.setCancelable(false);
        dialog.setPositiveButton(getString(R.string.aceptar), new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface dialog, int which) {
                AutoWallpaperActivity.this.createAlbum(nameInput.getText().toString());
            }
        });
        dialog.setNegativeButton(getString(R.string.cancelar), new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        dialog.create().show();
    }

    /**
     * First page of a two-step help: the start/stop explanation with inline icons. Its Next button
     * opens showActivateHelp and then closes this dialog.
     */
    private void showHelpDialog() {
        View dialogLayout = LayoutInflater.from(this).inflate(R.layout.ayuda, null);
        final TextView mensaje = dialogLayout.findViewById(R.id.ayuda);
        // The TextView is passed in so the icons can be sized to its line height.
        mensaje.setText(buildStartStopHelpText(mensaje));

        AlertDialog dialog;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogLayout);
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.siguiente), new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AutoWallpaperActivity.this.showActivateHelp();
                dialog.cancel();
            }
        });
        dialog=builder.create();

        dialog.show();
    }

    /**
     * Asks for confirmation before deleting every album; only Yes calls deleteAllAlbums, and No
     * just closes the dialog.
     */
    private void showDeleteAllDialog() {
        View dialogLayout = LayoutInflater.from(this).inflate(R.layout.borrar, null);

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setView(dialogLayout);
        dialog.setCancelable(false);
        dialog.setPositiveButton(getString(R.string.si), new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface dialog, int which) {
                AutoWallpaperActivity.this.deleteAllAlbums();
            }
        });
        dialog.setNegativeButton(getString(R.string.no), new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        dialog.create().show();
    }

    /**
     * Turns the loader cursor into Album objects, then into AlbumItems with image counts, and
     * shows either the grid or the empty-state text.
     */
    private void loadAlbums(Cursor cursor) {
        this.albums = new ArrayList();

        // Columns are read by position: 0 is the id, 1 the name and 2 the active flag. On an empty
        // cursor, isAfterLast is already true after moveToFirst, so the loop body never runs and
        // the list stays empty.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            long id = cursor.getLong(0);
            String name = cursor.getString(1);
            boolean active = false;
            // Only the stored value 1 counts as active; 0 or any other integer means inactive.
            if (cursor.getInt(2) == 1) {
                active = true;
            }

            this.albums.add(new Album(Long.valueOf(id), name, active));
            cursor.moveToNext();
        }
        ArrayList<AlbumItem> items = new ArrayList();
        for (Album a : this.albums) {
            // Each item asks the repository for its album's image count, which means one query per
            // album inside this callback.
            AlbumItem item = new AlbumItem(a.getId(), a.getName(), AlbumRepository.getInstance(this).countImages(a.getId()), a.isActive());
            items.add(item);
        }
        // With no albums, the grid is hidden and tvnodata is shown instead; both views are
        // assigned in onCreate before any loader result can arrive.
        if(items.size()>0){
            noDataView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }else{
            noDataView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        // The adapter and its four callbacks are built only on the first load; later loads keep
        // the same adapter and only replace its items through setAlbums.
        if (this.recyclerView.getAdapter() == null) {
            AlbumAdapter adapter = new AlbumAdapter(this, items, new AlbumAction() {
                @Override
                public void run(Long id, boolean active) {
                    // toggleAlbum treats the flag it receives as the album's state before the
                    // change.
                    AutoWallpaperActivity.this.toggleAlbum(id, active);
                }
            }, new AlbumAction() {
                @Override
                public void run(Long id, boolean active) {
                    // Opens ImagenesActivity for the album, passing its id as the Long extra
                    // idAlbum.
                    AdController.registerClick();
                    Intent it = new Intent(AutoWallpaperActivity.this, ImagenesActivity.class);
                    it.putExtra("idAlbum", id);
                    AutoWallpaperActivity.this.startActivity(it);
                }
            }, new AlbumAction() {
                @Override
                public void run(Long id, boolean active) {
                    AutoWallpaperActivity.this.confirmDeleteAlbum(id);
                }
            }, new ImageLoader() {
                @Override
                public void load(Long albumId, ImageView row) {
                    // An album's thumbnail is decoded from the stored thumbnail bytes of its first
                    // image; an album without images shows the album drawable.
                    Image image = ImageRepository.getInstance(AutoWallpaperActivity.this).findFirstInAlbum(albumId);
                    if (image != null) {
                        byte[] albumThumbnail = image.getThumbnail();
                        row.setImageBitmap(BitmapFactory.decodeByteArray(albumThumbnail, 0, albumThumbnail.length));
                    } else {
                        row.setImageResource(R.drawable.album);
                    }
                }
            });
            this.recyclerView.setAdapter(adapter);

            return;
        }
        AlbumAdapter adapter = (AlbumAdapter) this.recyclerView.getAdapter();
        adapter.setAlbums(items);
    }

    /**
     * Builds the second help page: the description text with two icons placed over single
     * characters.
     */
    private SpannableStringBuilder buildActivateHelpText(TextView mensaje) {
        String posiciones = getString(R.string.activar_desactivar_posicion);
        SpannableStringBuilder ssb = new SpannableStringBuilder(WallpaperUtils.fromHtml(getString(R.string.activar_desactivar_descripcion)));

        Drawable iniciar = androidx.core.content.ContextCompat.getDrawable(this, R.drawable.ic_stard_border_black_24dp);
        // Each icon gets square bounds equal to the TextView's line height, because ImageSpan
        // sizes itself from these bounds; this makes each icon occupy one line of text.
        iniciar.setBounds(0, 0, mensaje.getLineHeight(), mensaje.getLineHeight());
        ImageSpan iniciarImageSpan = new ImageSpan(iniciar, ImageSpan.ALIGN_BOTTOM);

        Drawable detener = androidx.core.content.ContextCompat.getDrawable(this, R.drawable.ic_star_border_black_24dp);
        detener.setBounds(0, 0, mensaje.getLineHeight(), mensaje.getLineHeight());
        ImageSpan detenerImageSpan = new ImageSpan(detener, ImageSpan.ALIGN_BOTTOM);

        // The icons replace the characters at the positions of "1" and "2" in the positions
        // string. Both digits must be present and the indices must fall inside the description
        // text, or setSpan throws on -1.
        ssb.setSpan(iniciarImageSpan, posiciones.indexOf("1"), posiciones.indexOf("1") + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ssb.setSpan(detenerImageSpan, posiciones.indexOf("2"), posiciones.indexOf("2") + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        return ssb;
    }

    /**
     * Built the same way as buildActivateHelpText, but with the start and stop artwork and the
     * strings for the first help page; the same rule on where the characters 1 and 2 sit applies.
     */
    private SpannableStringBuilder buildStartStopHelpText(TextView mensaje) {
        String posiciones = getString(R.string.iniciar_detener_posicion);
        SpannableStringBuilder ssb = new SpannableStringBuilder(WallpaperUtils.fromHtml(getString(R.string.iniciar_detener_descripcion)));

        Drawable iniciar = androidx.core.content.ContextCompat.getDrawable(this, R.drawable.iniciar_ayuda);
        iniciar.setBounds(0, 0, mensaje.getLineHeight(), mensaje.getLineHeight());
        ImageSpan iniciarImageSpan = new ImageSpan(iniciar, ImageSpan.ALIGN_BOTTOM);

        Drawable detener = androidx.core.content.ContextCompat.getDrawable(this, R.drawable.detener_ayuda);
        detener.setBounds(0, 0, mensaje.getLineHeight(), mensaje.getLineHeight());
        ImageSpan detenerImageSpan = new ImageSpan(detener, ImageSpan.ALIGN_BOTTOM);

        ssb.setSpan(iniciarImageSpan, posiciones.indexOf("1"), posiciones.indexOf("1") + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ssb.setSpan(detenerImageSpan, posiciones.indexOf("2"), posiciones.indexOf("2") + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        return ssb;
    }

    /**
     * Starts WallpaperServicio if it is not running, otherwise stops it, and shows a toast with
     * the new state. The icon handling is split: onOptionsItemSelected first sets item 0 to the
     * stop icon, and this method resets it to play only when it stops the service. So after a stop
     * the icon shows play, and after a start it shows stop.
     */
    private void toggleService() {
        int message;
        Intent servicioIntent = new Intent(this, WallpaperServicio.class);

        if (WallpaperUtils.isServiceRunning(WallpaperServicio.class, this)) {
            stopService(servicioIntent);
            this.menu.getItem(0).setIcon(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.ic_play));
            message = R.string.servicio_detenido;
        } else {
            // From Android 8.0 (API 26), the service is started with startForegroundService, which
            // requires the service to call startForeground soon after starting; older versions use
            // startService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(servicioIntent);
            } else {
                startService(servicioIntent);
            }

            message = R.string.servicio_en_ejecucion;
        }

        WallpaperUtils.showToast(this, getString(message));
    }

    /**
     * Flips one album's active flag. The toast passes !active because active is the state before
     * the toggle: tapping an active album (true) reports the inactive status.
     */
    public void toggleAlbum(final Long id, final boolean active) {
        new ImageActionTask(this, new ActionCallback() {
            @Override
            public int runAction() {
                return AlbumRepository.getInstance(AutoWallpaperActivity.this).toggleActive(id);
            }

            @Override
            public void onResult(ActionResult result) {
                if (result.isSuccess()) {
                    getSupportLoaderManager().restartLoader(0, null, AutoWallpaperActivity.this);
                    WallpaperUtils.showToast(AutoWallpaperActivity.this, getString(R.string.mensaje_album_modificado, WallpaperUtils.getStatusText(AutoWallpaperActivity.this, !active, true)));
                } else {
                    WallpaperUtils.showErrorToast(AutoWallpaperActivity.this);
                }
            }
        }).execute(new Void[0]);
    }

    /**
     * Inserts the album directly on the calling thread rather than through ImageActionTask, then
     * reloads the grid and shows a toast with the name.
     */
    public void createAlbum(String name) {
        AlbumRepository.getInstance(this).insertAlbum(name);
        getSupportLoaderManager().restartLoader(0, null, this);
        WallpaperUtils.showToast(this, getString(R.string.mensaje_nuevo_album, name));
    }

    /**
     * Second help page, reached from the Next button of showHelpDialog; its OK button only closes
     * it.
     */
    public void showActivateHelp() {
        View dialogLayout = LayoutInflater.from(this).inflate(R.layout.ayuda, null);
        TextView mensaje = (TextView) dialogLayout.findViewById(R.id.ayuda);

        mensaje.setText(buildActivateHelpText(mensaje));


        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setView(dialogLayout);
        dialog.setCancelable(false);
        dialog.setPositiveButton(getString(R.string.ok), new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        dialog.create().show();
    }

    /**
     * Deletes one album through the repository. On success the grid reloads and the single-album
     * toast is shown; on failure the generic error toast is shown.
     */
    public void deleteAlbum(final Long id) {
        new ImageActionTask(this, new ActionCallback() {
            @Override
            public int runAction() {
                return AlbumRepository.getInstance(AutoWallpaperActivity.this).deleteAlbum(id);
            }

            @Override
            public void onResult(ActionResult result) {
                if (result.isSuccess()) {
                    getSupportLoaderManager().restartLoader(0, null, AutoWallpaperActivity.this);
                    WallpaperUtils.showToast(AutoWallpaperActivity.this, getString(R.string.mensaje_album_borrado));
                } else {
                    WallpaperUtils.showErrorToast(AutoWallpaperActivity.this);
                }
            }
        }).execute(new Void[0]);
    }

    /**
     * Called from an album's delete action; the non-cancelable dialog forces a choice, and only
     * Yes deletes the album.
     */
    public void confirmDeleteAlbum(final Long id) {
        View dialogLayout = LayoutInflater.from(this).inflate(R.layout.borrar, null);

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setView(dialogLayout);
        dialog.setCancelable(false);
        dialog.setPositiveButton(getString(R.string.si), new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface dialog, int which) {
                AutoWallpaperActivity.this.deleteAlbum(id);
            }
        });
        dialog.setNegativeButton(getString(R.string.no), new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        dialog.create().show();
    }

    /**
     * Deletes all albums. The result count chooses the toast: a count of 1 gives the single-album
     * message, and any other count gives the plural message with the number, so 3 albums removed
     * gives mensaje_albumes_borrados with 3.
     */
    public void deleteAllAlbums() {
        new ImageActionTask(this, new ActionCallback() {
            @Override
            public int runAction() {
                return AlbumRepository.getInstance(AutoWallpaperActivity.this).deleteAll();
            }

            @Override
            public void onResult(ActionResult result) {
                if (result.isSuccess()) {
                    AutoWallpaperActivity.this.getSupportLoaderManager().restartLoader(0, null, AutoWallpaperActivity.this);
                    if (result.getCount() == 1) {
                        WallpaperUtils.showToast(AutoWallpaperActivity.this, AutoWallpaperActivity.this.getString(R.string.mensaje_album_borrado));
                    } else {
                        WallpaperUtils.showToast(AutoWallpaperActivity.this, AutoWallpaperActivity.this.getString(R.string.mensaje_albumes_borrados, result.getCount()));
                    }
                } else {
                    WallpaperUtils.showErrorToast(AutoWallpaperActivity.this);
                }
            }
        }).execute(new Void[0]);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Only loader 0, the album list, is handled; other ids are ignored.
        switch (loader.getId()) {
            case 0:
                loadAlbums(data);
                return;
            default:
                return;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // Id 0 maps to AlbumLoader, the album query whose cursor loadAlbums reads; no other id
        // gets a loader here.
        switch (id) {
            case 0:
                return new AlbumLoader(this);
            default:
                return null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_wallpaper);
        // The loader is registered before the views below are found. Its result is delivered after
        // onCreate returns, by which time noDataView and recyclerView are set, as loadAlbums
        // requires.
        getSupportLoaderManager().initLoader(0, null, this);
        noDataView=(TextView) findViewById(R.id.tvnodata);
        this.recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // A fixed size tells RecyclerView that changes to its items do not change its own size, so
        // it can skip a full layout pass.
        this.recyclerView.setHasFixedSize(true);
        this.layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        this.recyclerView.setLayoutManager(this.layoutManager);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.albumes));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent("MultipleWp", bundle);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.albumes, menu);
        // Kept so that toggleService and the start action can change the icon of item 0.
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.album:
                showAddAlbumDialog();
                break;
            case R.id.activar_todos:
                setAllAlbumsActive(true);
                break;
            case R.id.desactivar_todos:
                setAllAlbumsActive(false);
                break;
            case R.id.borrar_todos:
                showDeleteAllDialog();
                break;
            case R.id.preferencias:
                openPreferences();
                break;
            case R.id.ayuda:
                showHelpDialog();
                break;
            case R.id.startservices:
                // Sets the stop icon before toggling; toggleService replaces it with play when it
                // stops a running service.
                this.menu.getItem(0).setIcon(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.ic_stop));
                toggleService();
                break;
            // The toolbar's up arrow behaves like back.
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                // Unknown items return false so the framework can handle them.
                return false;
        }

        return true;
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Reloads the albums so that their counts and thumbnails reflect changes made while this
        // screen was stopped.
        getSupportLoaderManager().restartLoader(0, null, this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A banner load is requested into ll_ad_container on every resume.
        adContainer = (LinearLayout) findViewById(R.id.ll_ad_container);

        AdController.loadBannerAd(this, adContainer);


    }
}
