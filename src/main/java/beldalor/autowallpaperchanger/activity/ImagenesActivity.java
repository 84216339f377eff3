/*
 * Manages the images of one album, chosen by the "idAlbum" intent extra, in a two-column staggered
 * grid. The grid is filled by loader 0 (an AlbumImagesLoader), whose cursor rows become Image and
 * ImageItem objects. Menu actions (activate all, deactivate all, delete all, rename, add from the
 * picker) and per-item toggle or delete run as ImageActionTask or AddImagesTask. On success each
 * restarts loader 0 so the grid reloads from the database, then shows a toast worded by the
 * affected count. The album field is the shared state every action and the loader key on.
 */
package beldalor.autowallpaperchanger.activity;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.database.AlbumRepository;
import app.database.ImageRepository;

import gallery.ImageAdapter;

import item.ImageItem;

import java.util.ArrayList;
import java.util.List;

import listener.ImageActionListener;

import loader.AlbumImagesLoader;

import model.Album;
import model.Image;

import beldalor.autowallpaperchanger.R;
import beldalor.autowallpaperchanger.sppackage.AdController;

import task.ActionCallback;
import task.ActionResult;
import task.AddImagesListener;
import task.AddImagesResult;
import task.AddImagesTask;
import task.ImageActionTask;

import app.wallpaper.WallpaperUtils;

public class ImagenesActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Rebuilt from scratch on every load, so it always mirrors the latest cursor rather than
     * accumulating rows.
     */
    private ArrayList<Image> albumImages;
    LinearLayout adContainer;
    public Album album;
    private StaggeredGridLayoutManager layoutManager;
    private RecyclerView recyclerView;
    /**
     * Width in pixels of the default display; it is only passed on to AddImagesTask when images
     * are added.
     */
    private double screenWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imagenes);
        // The album must be loaded before initLoader, because initLoader can call onCreateLoader
        // at once and that reads album.getId(); a missing extra looks up id 0.
        this.album = AlbumRepository.getInstance(this).findAlbum(getIntent().getLongExtra("idAlbum", 0L));
        getSupportLoaderManager().initLoader(0, null, this);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        this.screenWidth = displaymetrics.widthPixels;
        this.recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Each change reloads the whole list, so the grid's own size does not depend on the item
        // contents.
        this.recyclerView.setHasFixedSize(true);
        this.layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        this.recyclerView.setLayoutManager(this.layoutManager);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // The title comes from the album loaded above, so a null album would fail here as well.
        getSupportActionBar().setTitle(this.album.getName());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.imagenes, menu);
        return true;
    }

    /**
     * Every handled item returns true to consume the event; unknown ids return false so other
     * handlers may still run.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.activar_todas:
                setAllImagesActive(true);
                return true;
            case R.id.borrar_todas:
                showDeleteConfirmation();
                return true;
            case R.id.desactivar_todas:
                setAllImagesActive(false);
                return true;
            case R.id.editar_nombre:
                showRenameDialog();
                return true;
            case R.id.galleryss:
                openImagePicker();
                return true;
            default:
                return false;
        }
    }

    /**
     * Runs a single update over every image of the album, and the task's count drives the message.
     * For example, 5 images changed gives the plural text with 5, while exactly 1 gives the
     * singular text; 0 also takes the plural branch.
     */
    private void setAllImagesActive(final boolean active) {
        new ImageActionTask(this, new ActionCallback() {
            @Override
            public int runAction() {
                return ImageRepository.getInstance(ImagenesActivity.this).setActiveForAlbum(ImagenesActivity.this.album.getId(), active);
            }

            @Override
            public void onResult(ActionResult result) {
                if (result.isSuccess()) {
                    // Restarting loader 0 makes onLoadFinished run again with a fresh cursor,
                    // which is how the grid picks up the new flags.
                    ImagenesActivity.this.getSupportLoaderManager().restartLoader(0, null, ImagenesActivity.this);
                    if (result.getCount() == 1) {
                        WallpaperUtils.showToast(ImagenesActivity.this, ImagenesActivity.this.getString(R.string.mensaje_imagen_modificada, WallpaperUtils.getStatusText(ImagenesActivity.this, active, true)));
                    } else {
                        WallpaperUtils.showToast(ImagenesActivity.this, ImagenesActivity.this.getString(R.string.mensaje_imagenes_modificadas, WallpaperUtils.getStatusText(ImagenesActivity.this, active, false), result.getCount()));
                    }
                } else {
                    WallpaperUtils.showErrorToast(ImagenesActivity.this);
                }
            }
        }).execute(new Void[0]);
    }

    /**
     * Only the positive button triggers deleteAllImages; the dialog cannot be dismissed by
     * touching outside or pressing back, so the user must pick one of the two buttons.
     */
    private void showDeleteConfirmation() {
        View formElementsView = LayoutInflater.from(this).inflate(R.layout.borrar, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(formElementsView);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                ImagenesActivity.this.deleteAllImages();
            }
        });
        alertDialogBuilder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        alertDialogBuilder.create().show();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        switch (id) {
            case 0:
                // Only id 0 is ever used in this activity; it creates a loader bound to the
                // current album's id.
                return new AlbumImagesLoader(this, this.album.getId());
            default:
                return null;
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Results from any other loader id are ignored.
        switch (loader.getId()) {
            case 0:
                loadAlbumImages(data);
                return;
            default:
                return;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    // Cursor columns: 0 = id, 1 = image blob, 2 = active flag
    private void loadAlbumImages(Cursor cursor) {
        this.albumImages = new ArrayList<>();
        // On an empty cursor moveToFirst fails and isAfterLast is already true, so the loop runs
        // zero times and the grid is shown empty.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // The name slot is left null because only the blob and flag are read; a stored 1 means
            // active and any other value means inactive.
            this.albumImages.add(new Image(Long.valueOf(cursor.getLong(0)), null, cursor.getBlob(1), cursor.getInt(2) == 1));
            cursor.moveToNext();
        }
        ArrayList<ImageItem> listItems = new ArrayList<>();
        for (Image image : this.albumImages) {
            // The adapter gets the id, the thumbnail and the flag, which is what the toggle and
            // delete listeners report back.
            listItems.add(new ImageItem(image.getId(), image.getThumbnail(), image.isActive()));
        }
        // The adapter and its two listeners (toggle first, delete second) are created on the first
        // load only; later loads hand the new list to the existing adapter through updateItems.
        if (this.recyclerView.getAdapter() == null) {
            this.recyclerView.setAdapter(new ImageAdapter(this, listItems, new ImageActionListener() {
                @Override
                public void onAction(Long idImage, boolean active) {
                    ImagenesActivity.this.toggleImage(idImage, active);
                }
            }, new ImageActionListener() {
                @Override
                public void onAction(Long idImage, boolean active) {
                    ImagenesActivity.this.deleteImage(idImage);
                }
            }));
        } else {
            ((ImageAdapter) this.recyclerView.getAdapter()).updateItems(listItems);
        }
    }

    /**
     * The input starts with the current name; only the accept button applies the change, and an
     * unchanged or empty text is passed through as it is.
     */
    private void showRenameDialog() {
        View formElementsView = LayoutInflater.from(this).inflate(R.layout.album, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(formElementsView);
        final EditText nameInput = (EditText) formElementsView.findViewById(R.id.nombre);
        nameInput.setText(this.album.getName());
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton(getString(R.string.aceptar), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                ImagenesActivity.this.renameAlbum(ImagenesActivity.this.album.getId(), nameInput.getText().toString());
            }
        });
        alertDialogBuilder.setNegativeButton(getString(R.string.cancelar), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        alertDialogBuilder.create().show();
    }

    /**
     * Multiple selection is requested, so the result may come back as ClipData or as a single data
     * Uri; request code 0 is matched in onActivityResult.
     */
    private void openImagePicker() {
        Intent pickPhoto = new Intent();
        pickPhoto.setType("image/*");
        pickPhoto.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
        pickPhoto.setAction("android.intent.action.GET_CONTENT");
        startActivityForResult(Intent.createChooser(pickPhoto, "Select Picture"), 0);
    }

    private void addImages(List<Uri> images) {
        // The album id and screen width are handed to the task, and its result count picks the
        // singular or plural toast, e.g. 3 added images gives the plural text with 3.
        new AddImagesTask(this, images, this.album.getId(), this.screenWidth, new AddImagesListener() {
            @Override
            @SuppressLint({"StringFormatInvalid"})
            public void onResult(AddImagesResult result) {
                if (result.isSuccess()) {
                    ImagenesActivity.this.getSupportLoaderManager().restartLoader(0, null, ImagenesActivity.this);
                    if (result.getCount() == 1) {
                        WallpaperUtils.showToast(ImagenesActivity.this, ImagenesActivity.this.getString(R.string.mensaje_imagen_agregada));
                    } else {
                        WallpaperUtils.showToast(ImagenesActivity.this, ImagenesActivity.this.getString(R.string.mensaje_imagenes_agregadas, result.getCount()));
                    }
                } else {
                    WallpaperUtils.showErrorToast(ImagenesActivity.this);
                }
            }
        }).execute(new Void[0]);
    }

    /**
     * The database flips the stored flag itself; active is the state the item reported when tapped
     * and is only used for the message.
     */
    public void toggleImage(final Long idImage, final boolean active) {
        new ImageActionTask(this, new ActionCallback() {
            @Override
            public int runAction() {
                return ImageRepository.getInstance(ImagenesActivity.this).toggleActive(idImage);
            }

            @Override
            public void onResult(ActionResult result) {
                if (result.isSuccess()) {
                    ImagenesActivity.this.getSupportLoaderManager().restartLoader(0, null, ImagenesActivity.this);
                    // The toast reports the opposite of the passed flag, e.g. an item tapped while
                    // active produces the inactive status text.
                    WallpaperUtils.showToast(ImagenesActivity.this, ImagenesActivity.this.getString(R.string.mensaje_imagen_modificada, WallpaperUtils.getStatusText(ImagenesActivity.this, !active, true)));
                    return;
                }
                WallpaperUtils.showErrorToast(ImagenesActivity.this);
            }
        }).execute(new Void[0]);
    }

    /**
     * A single delete always uses the singular message, whatever count the task reports.
     */
    public void deleteImage(final Long idImage) {
        new ImageActionTask(this, new ActionCallback() {
            @Override
            public int runAction() {
                return ImageRepository.getInstance(ImagenesActivity.this).deleteImage(idImage);
            }

            @Override
            public void onResult(ActionResult result) {
                if (result.isSuccess()) {
                    ImagenesActivity.this.getSupportLoaderManager().restartLoader(0, null, ImagenesActivity.this);
                    WallpaperUtils.showToast(ImagenesActivity.this, ImagenesActivity.this.getString(R.string.mensaje_imagen_borrada));
                    return;
                }
                WallpaperUtils.showErrorToast(ImagenesActivity.this);
            }
        }).execute(new Void[0]);
    }

    /**
     * Removes every image of the current album in one call; the album record itself is not
     * touched.
     */
    public void deleteAllImages() {
        new ImageActionTask(this, new ActionCallback() {
            @Override
            public int runAction() {
                return ImageRepository.getInstance(ImagenesActivity.this).deleteByAlbum(ImagenesActivity.this.album.getId());
            }

            @Override
            public void onResult(ActionResult result) {
                if (result.isSuccess()) {
                    ImagenesActivity.this.getSupportLoaderManager().restartLoader(0, null, ImagenesActivity.this);
                    // A count of 1 reuses the single-image text; any other count, 0 included,
                    // takes the plural text with that number.
                    if (result.getCount() == 1) {
                        WallpaperUtils.showToast(ImagenesActivity.this, ImagenesActivity.this.getString(R.string.mensaje_imagen_borrada));
                    } else {
                        WallpaperUtils.showToast(ImagenesActivity.this, ImagenesActivity.this.getString(R.string.mensaje_imagenes_borradas, result.getCount()));
                    }
                } else {
                    WallpaperUtils.showErrorToast(ImagenesActivity.this);
                }
            }
        }).execute(new Void[0]);
    }

    /**
     * Runs on the calling thread, unlike the other actions. The album is re-read afterwards so the
     * title shows the stored name, while the toast quotes the text the user typed.
     */
    public void renameAlbum(Long idAlbum, String name) {
        AlbumRepository.getInstance(this).renameAlbum(idAlbum, name);
        this.album = AlbumRepository.getInstance(this).findAlbum(this.album.getId());
        getSupportActionBar().setTitle(this.album.getName());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        WallpaperUtils.showToast(this, getString(R.string.mensaje_nombre_modificado_album, name));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        switch (requestCode) {
            case 0:
                // Cancelling the picker adds nothing.
                if (resultCode == RESULT_OK) {
                    ArrayList<Uri> uris = new ArrayList<>();
                    // Multi-selection fills ClipData with one item per picked image; a single pick
                    // may arrive only through getData, which the else branch covers.
                    ClipData clipData = imageReturnedIntent.getClipData();
                    if (clipData != null) {
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            uris.add(clipData.getItemAt(i).getUri());
                        }
                    } else {
                        uris.add(imageReturnedIntent.getData());
                    }
                    // One task adds the whole batch, so only one reload and one toast follow
                    // however many images were chosen.
                    addImages(uris);
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    protected void onResume() {
        // The banner is requested on every resume, so returning from the picker or another screen
        // loads it again into the same container.
        super.onResume();
        this.adContainer = (LinearLayout) findViewById(R.id.ll_ad_container);
        AdController.loadBannerAd(this, this.adContainer);
    }
}
