/*
 * Runs the editor screen where a user builds a name wallpaper: text stickers inflated into
 * stickerFrame, bitmap stickers (StickerView) in stickerContainer, and a background that is either
 * a cropped picked image or a solid color. Toolbar buttons open one bottom panel at a time through
 * showSelectedRecycle and highlight one button through selectedViewBackground; the panels' adapter
 * callbacks restyle whichever text layout is held in selectedView. A picked image goes to the crop
 * screen, and onActivityResult then routes the cropped result by cropTarget to a new sticker or to
 * the background. The download button deselects everything, draws saveLayout into a bitmap and
 * saves it as a PNG before opening the share screen. Several views are static so other classes can
 * reach them, and onDestroy clears them.
 */
package beldalor.autowallpaperchanger.namewp;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import stickerview.StickerView;
import multitouch.StickerTouchListener;
import beldalor.autowallpaperchanger.R;
import beldalor.autowallpaperchanger.sppackage.AdController;

/**
 * Holds two separate selection states: selectedView for text stickers and currentSticker for
 * bitmap stickers. Selecting one kind clears the edit highlight of the other.
 */
public class CreateNamewpActivity extends AppCompatActivity {

    /**
     * Request code for picking an image that is cropped freely and then added as a bitmap sticker.
     */
    static final int PICK_IMAGE_REQUEST_1 = 1;
    /**
     * Request code for picking a background image, which is cropped to 9:16 before it is shown
     * behind the stickers.
     */
    static final int PICK_IMAGE_REQUEST_2 = 2;
    /**
     * These static views are assigned in onCreate and reset to null in onDestroy, but only by the
     * instance that still owns them.
     */
    public static RelativeLayout stickerContainer;
    public static ArrayList<View> viewBuffer;
    /**
     * Bitmap stickers in raise order, so the last entry is the one most recently brought to the
     * front. onStickerRaised moves entries to the end and onStickerRemoved drops them.
     */
    public static ArrayList<View> stickerOrder;
    public static RelativeLayout saveLayout;
    public static RecyclerView bgRecycle, colorRecycle, tintRecycle, fontRecycle, gradientRecycle, stickerRecycle;
    /**
     * The bitmap sticker in edit mode; it stays null until the first sticker is added through
     * addBitmapSticker.
     */
    public StickerView currentSticker;
    public LinearLayout stickerButton, fontButton, bgButton, colorButton, gradientButton, addTextButton, pictureButton, imageShaderButton, hideShadowButton, adjust3dLayout, threeDButton;
    public ImageView shadowSwitch;
    public Bitmap bitmap;
    public Uri imageUri;
    public ImageView downloadButton, backgroundImage;
    /**
     * The text sticker layout that the gradient, color, font, image-fill, rotation, opacity and
     * shadow controls act on. It stays null until a text is selected or the entered_text extra
     * creates one.
     */
    public View selectedView = null;
    public LinearLayout textEditPanel, stickerEditingRecycles;
    public RecyclerView imageShaderRecycle;
    public SeekBar rotateSeekX, rotateSeekY, opacitySeek, shadowOpacitySeek;
    public FrameLayout stickerFrame;
    public ScrollView shadowPanel;
    public Boolean panelOpen;
    /**
     * Written by the shadow switch on each toggle; only that handler writes it.
     */
    public boolean shadowEnabled;
    /**
     * While true, new text stickers start with their shadow hidden. The background-image entry
     * sets it and any background color entry clears it.
     */
    public boolean shadowDisabled = false;
    /**
     * Set to the chosen background color. It is passed to addTextSticker, where it tints the
     * shadow of new text stickers.
     */
    public int textColor = Color.BLACK;
    /**
     * Receives the exception from saveBitmapToGallery's outer catch, so it survives after the
     * method returns.
     */
    private Exception lastException;
    // "1" when the cropped image becomes a sticker, "2" when it becomes the background
    public String cropTarget = "";

    /**
     * Scans the container for a StickerView in edit mode. If one is found, the first match gets
     * the new bitmap and no sticker is added. Otherwise a new sticker is created with its
     * listener, added to the container and stickerOrder, and made the current sticker.
     */
    private void addBitmapSticker(Bitmap stickerBitmap) {

        boolean isExist = false;
        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            if (stickerContainer.getChildAt(i) instanceof StickerView && ((StickerView) stickerContainer.getChildAt(i)).getEditMode()) {
                ((StickerView) stickerContainer.getChildAt(i)).replaceBitmap(stickerBitmap);
                isExist = true;
                break;
            }
        }
        if (!isExist) {
            // Declared final so the removal callback below can refer to this same sticker.
            final StickerView sticker = new StickerView(this);
            sticker.setBitmap(stickerBitmap);

            sticker.setOperationListener(new StickerView.StickerListener() {

                @Override
                public void onStickerSelected(StickerView stickerView) {
                    // currentSticker is already non-null here, because selectSticker ran when this
                    // sticker was added, before it could be tapped.
                    currentSticker.setInEdit(false);
                    currentSticker = stickerView;
                    currentSticker.setInEdit(true);
                    showSelectedRecycle(null);

                    // Clears the border and delete icon of every text sticker and hides the text
                    // panel, so a bitmap sticker and a text sticker never look selected together.
                    for (int i = 0; i < stickerFrame.getChildCount(); i++) {
                        stickerFrame.getChildAt(i).findViewById(R.id.ll_view1).setBackground(null);
                        stickerFrame.getChildAt(i).findViewById(R.id.delete_text).setVisibility(View.INVISIBLE);
                        setTextPanelVisible(false);
                    }

                    // The picker adapter keeps its own static sticker reference; it is taken out
                    // of edit mode too.
                    if (StickerPickerAdapter.selectedSticker != null)
                        StickerPickerAdapter.selectedSticker.setInEdit(false);

                }

                @Override
                public void onStickerRaised(StickerView raised) {
                    // Moves the raised sticker to the end of the list. For example, with [A, B,
                    // C], raising A removes index 0 to give [B, C] and then appends A to give [B,
                    // C, A]. A sticker that is already last is left in place.
                    final int position = stickerOrder.indexOf(raised);
                    if (position != stickerOrder.size() - 1) {
                        stickerOrder.add(stickerOrder.remove(position));
                    }
                }

                @Override
                public void onStickerRemoved() {
                    // Removes the sticker from both stickerOrder and the container, so the list
                    // keeps matching what is on screen.
                    stickerOrder.remove(sticker);
                    stickerContainer.removeView(sticker);
                }
            });

            // Each sticker view fills the whole container; StickerView positions its bitmap within
            // that area itself.
            stickerContainer.addView(sticker, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            stickerOrder.add(sticker);
            selectSticker(sticker);
        }
    }

    /**
     * Sets lossless PNG output at quality 100 on the same builder it returns, so the crop adds no
     * compression loss before decoding.
     */
    private UCrop applyCropOptions(UCrop uCrop) {
        UCrop.Options options = new UCrop.Options();

        options.setCompressionFormat(Bitmap.CompressFormat.PNG);

        options.setCompressionQuality(100);
        uCrop.withOptions(options);
        return uCrop;
    }

    /**
     * Returns the builder unchanged.
     */
    private UCrop withCropDefaults(UCrop uCrop) {
        return uCrop;
    }

    /**
     * Must run before the first call to selectedViewBackground, which sets the background of these
     * five buttons. onCreate calls this before its try block highlights gradientButton.
     */
    private void findButtonViews() {

        stickerButton = findViewById(R.id.sticker_ll);
        fontButton = findViewById(R.id.font_ll);
        bgButton = findViewById(R.id.bg_ll);
        colorButton = findViewById(R.id.clr_ll);
        gradientButton = findViewById(R.id.gr_ll);
    }

    /**
     * Nothing happens when the intent carries no crop output or its image cannot be read.
     */
    private void handleCropResult(Intent intent) {
        // Overwrites the imageUri and bitmap fields on every call that has crop output.
        imageUri = UCrop.getOutput(intent);
        if (imageUri != null) {
            try {
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            // "1" adds the bitmap as a sticker and "2" loads it into the background view. Any
            // other value, including the empty start value, leaves the decoded bitmap unused.
            if (cropTarget.equals("1")) {
                addBitmapSticker(bitmap);
            } else if (cropTarget.equals("2")) {
                Glide.with(this).load(bitmap).into(backgroundImage);
            }
        }
    }

    /**
     * Keeps at most one bitmap sticker in edit mode: the previous one is switched off before the
     * new one is switched on.
     */
    private void selectSticker(StickerView stickerView) {
        if (currentSticker != null) {
            currentSticker.setInEdit(false);
        }
        currentSticker = stickerView;
        currentSticker.setInEdit(true);
    }

    /**
     * Writes every crop to the same cache file, so each crop replaces the previous one. Results
     * are decoded into a Bitmap in handleCropResult, which keeps a sticker independent of that
     * file. No aspect ratio is set, unlike the background crop.
     */
    private void startCrop(Uri uri) {
        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), "SampleCropImage.png")));
        withCropDefaults(uCrop);
        applyCropOptions(uCrop);
        uCrop.start(this);
    }

    /**
     * Inflates one text sticker holding two text views set to the same text, plus a shadow group
     * and a delete icon. The textColor argument only tints the shadow image; the text's own color
     * comes from the layout.
     */
    public void addTextSticker(String text, int textColor) {

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);

        final View layout1 = inflater.inflate(R.layout.shadow_view_child, null, false);

        TextView textView_real = layout1.findViewById(R.id.realtext);
        TextView textView_duplicate = layout1.findViewById(R.id.flipedtext);

        ImageView deleteImageView = layout1.findViewById(R.id.delete_text);

        ImageView shadowImageView = layout1.findViewById(R.id.shadow_img);

        ConstraintLayout shadowlayout1 = layout1.findViewById(R.id.shadowlayout1);

        // shadowDisabled is set while a picked image is the background, so a text added then
        // starts without a shadow.
        if (shadowDisabled) {
            shadowlayout1.setVisibility(View.GONE);
        } else {
            shadowlayout1.setVisibility(View.VISIBLE);
            shadowImageView.setColorFilter(textColor);
        }

        deleteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The delete icon removes only its own layout and hides the bottom panels and the
                // text panel.
                try {
                    stickerFrame.removeView(layout1);
                    showSelectedRecycle(null);
                    textEditPanel.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        textView_real.setText(text);

        textView_duplicate.setText(text);
        // Uses the time in tenths of a second as the tag; for example, 98765 ms gives "987".
        // selectStickerByTag compares against this string.
        layout1.setTag("" + System.currentTimeMillis() / 100);
        // The touch listener gets the same tag, so a touched sticker can be matched back to its
        // layout.
        layout1.setOnTouchListener(new StickerTouchListener(CreateNamewpActivity.this, layout1.getTag().toString()));

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only the first text sticker is centered. Later ones keep FrameLayout's default gravity.
        if (stickerFrame.getChildCount() == 0) {
            layoutParams.gravity = Gravity.CENTER;
        }
        layout1.setLayoutParams(layoutParams);

        stickerFrame.addView(layout1);
    }

    /**
     * Parameters come height first, then width. Bitmap.createBitmap throws when either size is
     * zero or negative, for example before saveLayout has been laid out, and the download
     * handler's catch then swallows it.
     */
    public Bitmap captureView(View v, int height, int width) {
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        // The background drawable is drawn onto the canvas first, and the view is drawn on top of
        // it.
        Drawable bgDrawable = v.getBackground();
        if (bgDrawable != null)
            bgDrawable.draw(canvas);

        v.draw(canvas);
        return bmp;
    }

    public void setTextPanelVisible(Boolean panelShowing) {

        if (panelShowing) {
            textEditPanel.setVisibility(View.VISIBLE);
        } else {
            textEditPanel.setVisibility(View.GONE);
        }
    }

    public void openImagePicker(int requestCode) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction("android.intent.action.GET_CONTENT");
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), requestCode);
    }

    /**
     * Writes DCIM/<app name>/IMG_<millis>.png, then opens the share screen with its path and File.
     * Returns null if writing fails; if creating the folder or file fails instead, the exception
     * goes to lastException and the return is whatever imageFile held.
     */
    public File saveBitmapToGallery(Bitmap bitmap) {

        File imageFile = null;

        try {
            // Uses the public DCIM folder with a subfolder named after the app's name string
            // resource.
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "/" + getResources().getString(R.string.app_name));
            if (!file.exists()) {
                file.mkdirs();
            }
            // The name carries the current milliseconds, so an existing file is only deleted when
            // two saves fall in the same millisecond.
            imageFile = new File(file, "IMG_" + Calendar.getInstance().getTimeInMillis() + ".png");
            if (imageFile.exists()) {
                imageFile.delete();
            }

            try (FileOutputStream fileOutputStream = new FileOutputStream(imageFile)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();

                // Asks the media scanner to index the new file so gallery apps can list it.
                MediaScannerConnection.scanFile(this,
                        new String[]{imageFile.getAbsolutePath()}, null,
                        null);

                Intent iShare = new Intent(this, ShareScreenActivity.class);

                iShare.putExtra("picture_path", imageFile.getAbsolutePath());
                // A File implements Serializable, so it can travel as an intent extra next to its
                // path string.
                iShare.putExtra("picture_file", imageFile);
                startActivity(iShare);
                // Called after the share screen has been started, and only when writing succeeded.
                AdController.showInterstitial(CreateNamewpActivity.this);

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

        } catch (Exception e) {
            lastException = e;
            e.printStackTrace();
        }

        return imageFile;
    }

    /**
     * Gives the border and delete icon to the text sticker whose tag matches and clears them on
     * all others. The match becomes selectedView, and if no tag matches, selectedView keeps its
     * old value. Bitmap stickers leave edit mode afterwards, so only text shows as selected.
     */
    public void selectStickerByTag(String tag) {
        for (int i = 0; i < stickerFrame.getChildCount(); i++) {
            if (stickerFrame.getChildAt(i).getTag().equals(tag)) {
                selectedView = stickerFrame.getChildAt(i);

                stickerFrame.getChildAt(i).findViewById(R.id.ll_view1).setBackgroundResource(R.drawable.border_textview);

                stickerFrame.getChildAt(i).findViewById(R.id.delete_text).setVisibility(View.VISIBLE);

            } else {
                stickerFrame.getChildAt(i).findViewById(R.id.ll_view1).setBackground(null);

                stickerFrame.getChildAt(i).findViewById(R.id.delete_text).setVisibility(View.INVISIBLE);
            }
        }
        if (StickerPickerAdapter.selectedSticker != null) {
            StickerPickerAdapter.selectedSticker.setInEdit(false);
        }
        if (currentSticker != null) {
            currentSticker.setInEdit(false);
        }
    }

    /**
     * Calls onBackPressed; the View parameter is not read.
     */
    public void back(View review) {
        onBackPressed();
    }

    /**
     * Shows the tint palette while any StickerView in the container is in edit mode and hides it
     * otherwise. The loop does not stop at the first match, so it may set VISIBLE more than once.
     */
    public void updateTintVisibility() {

        boolean isThereSticker = false;

        for (int i = 0; i < stickerContainer.getChildCount(); i++) {

            if (stickerContainer.getChildAt(i) instanceof StickerView && ((StickerView) stickerContainer.getChildAt(i)).getEditMode()) {
                isThereSticker = true;
                tintRecycle.setVisibility(View.VISIBLE);
            }
        }
        if (!isThereSticker) {
            tintRecycle.setVisibility(View.GONE);
        }
    }

    /**
     * The crop screen reports back under UCrop's own request code, which matches neither branch
     * below, so its result reaches handleCropResult directly; cropTarget, set when that crop was started,
     * decides where the image goes. For the picker results themselves the intent carries no crop
     * output, so handleCropResult does nothing for them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            // A sticker pick is cropped without a fixed aspect ratio, through startCrop.
            if (requestCode == PICK_IMAGE_REQUEST_1) {
                try {
                    cropTarget = "1";
                    Uri data = intent.getData();
                    startCrop(data);

                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            } else if (requestCode == PICK_IMAGE_REQUEST_2) {
                // Set before the crop starts, so that when the crop result returns to this method,
                // handleCropResult sends the image to the background.
                cropTarget = "2";
                Uri data2 = intent.getData();
                UCrop uCrop = UCrop.of(data2, Uri.fromFile(new File(CreateNamewpActivity.this.getCacheDir(), "SampleCropImage.png")));
                withCropDefaults(uCrop);
                applyCropOptions(uCrop);
                // Locks the crop to a 9:16 portrait frame, for example 1080 by 1920 pixels.
                uCrop.withAspectRatio(9, 16);
                uCrop.start(CreateNamewpActivity.this);
            }

            // Runs for every OK result, including the crop screen's own result, which is the one
            // that carries an output image.
            handleCropResult(intent);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The window feature has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Hides the status bar, so the editor uses the full screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_create_namewp);

        stickerFrame = findViewById(R.id.dynamicStickerFrame);

        hideShadowButton = findViewById(R.id.hide_shadow);
        adjust3dLayout = findViewById(R.id.ll_adjust_3d_text);
        threeDButton = findViewById(R.id.threeD_text);

        rotateSeekX = findViewById(R.id.rotate_seek_x);
        rotateSeekY = findViewById(R.id.rotate_seek_y);
        opacitySeek = findViewById(R.id.opacity_seek);
        shadowOpacitySeek = findViewById(R.id.shadow_opacity_seek);

        shadowSwitch = findViewById(R.id.iv_shadow_switch);
        shadowPanel = findViewById(R.id.shadow_content_layout);

        // Both lists must exist before any sticker is added, since addBitmapSticker and the
        // sticker callbacks use stickerOrder.
        viewBuffer = new ArrayList<>();
        stickerOrder = new ArrayList<>();

        gradientRecycle = findViewById(R.id.recycle_gradient);
        fontRecycle = findViewById(R.id.recycle_font);
        stickerRecycle = findViewById(R.id.recycle_sticker);
        colorRecycle = findViewById(R.id.recycle_color);
        bgRecycle = findViewById(R.id.recycle_bg);

        textEditPanel = findViewById(R.id.text_edit_ll);
        pictureButton = findViewById(R.id.sticker_pic_ll);
        backgroundImage = findViewById(R.id.bg_img);

        tintRecycle = findViewById(R.id.recycle_color_sticker_tint);

        addTextButton = findViewById(R.id.add_text__ll);
        stickerEditingRecycles = findViewById(R.id.recycles_sticker_editing);

        imageShaderButton = findViewById(R.id.imgShader_ll);
        imageShaderRecycle = findViewById(R.id.recycle_imgShader);

        // Fills the five toolbar button fields that selectedViewBackground sets later in onCreate.
        findButtonViews();

        downloadButton = findViewById(R.id.download);

        stickerContainer = findViewById(R.id.contain_sticker);
        saveLayout = findViewById(R.id.main_save_layout);

        try {
            // Stores a default font file name under FONT_STYLE in ConfigStore's settings map.
            ConfigStore.settings.put("FONT_STYLE", "f14.otf");

            // When the starting intent carries entered_text, that text becomes the only text
            // sticker. The loop then highlights it and sets it as selectedView.
            String et_text = getIntent().getStringExtra("entered_text");
            if (et_text != null) {
                addTextSticker(et_text, Color.BLACK);

                for (int i = 0; i < stickerFrame.getChildCount(); i++) {
                    selectedView = stickerFrame.getChildAt(i);

                    stickerFrame.getChildAt(i).findViewById(R.id.ll_view1).setBackgroundResource(R.drawable.border_textview);

                    stickerFrame.getChildAt(i).findViewById(R.id.delete_text).setVisibility(View.VISIBLE);

                }
            }

            // Without the entered_text extra, selectedView is still null here; the gradients are
            // then previewed on a sample text and act once a text is selected.
            gradientRecycle.setAdapter(new GradientAdapter(CreateNamewpActivity.this, selectedView == null ? "Aa" : ((TextView) selectedView.findViewById(R.id.realtext)).getText().toString(), new GradientAdapter.GradientListener() {
                @Override
                public void onGradientSelected(String color1, String color2, String color3) {
                    if (selectedView == null)
                        return;

                    TextView realtext = selectedView.findViewById(R.id.realtext);

                    TextView flipedtext = selectedView.findViewById(R.id.flipedtext);

                    // A non-empty third color makes a three-stop vertical gradient, spread evenly
                    // from y 0 to the text size. For example, with a 60 px text size, color1 sits
                    // at 0, color3 at 30 and color2 at 60, and CLAMP holds the end colors beyond
                    // that range. Otherwise a two-color gradient runs over the same span.
                    if (!color3.equals("")) {
                        LinearGradient linearGradient = new LinearGradient(0, 0, 0, realtext.getTextSize(), new int[]{Color.parseColor(color1), Color.parseColor(color3), Color.parseColor(color2)}, null, Shader.TileMode.CLAMP);

                        // The same shader goes on both text views, so the flipped copy matches the
                        // real text.
                        realtext.getPaint().setShader(linearGradient);
                        flipedtext.getPaint().setShader(linearGradient);

                        realtext.postInvalidate();
                    } else {
                        LinearGradient linearGradient = new LinearGradient(0, 0, 0, realtext.getTextSize(), Color.parseColor(color1), Color.parseColor(color2), Shader.TileMode.CLAMP);
                        realtext.getPaint().setShader(linearGradient);
                        flipedtext.getPaint().setShader(linearGradient);

                        realtext.invalidate();
                    }

                    flipedtext.invalidate();
                }
            }));
            // Highlights the gradient button when the screen opens.
            selectedViewBackground(gradientButton);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Every panel list scrolls horizontally.
        gradientRecycle.setLayoutManager(new LinearLayoutManager(CreateNamewpActivity.this, LinearLayoutManager.HORIZONTAL, false));
        fontRecycle.setLayoutManager(new LinearLayoutManager(CreateNamewpActivity.this, LinearLayoutManager.HORIZONTAL, false));

        stickerRecycle.setLayoutManager(new LinearLayoutManager(CreateNamewpActivity.this, LinearLayoutManager.HORIZONTAL, false));
        colorRecycle.setLayoutManager(new LinearLayoutManager(CreateNamewpActivity.this, LinearLayoutManager.HORIZONTAL, false));
        bgRecycle.setLayoutManager(new LinearLayoutManager(CreateNamewpActivity.this, LinearLayoutManager.HORIZONTAL, false));

        tintRecycle.setLayoutManager(new LinearLayoutManager(CreateNamewpActivity.this, LinearLayoutManager.HORIZONTAL, false));
        tintRecycle.setAdapter(new TintAdapter(CreateNamewpActivity.this));

        imageShaderRecycle.setLayoutManager(new LinearLayoutManager(CreateNamewpActivity.this, LinearLayoutManager.HORIZONTAL, false));

        rotateSeekX.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Progress is used directly as degrees of rotation. Until a text is selected the
                // bars change nothing.
                if (selectedView == null)
                    return;
                // Tilts the whole sticker layout about its horizontal axis, so the shadow and the
                // flipped copy tilt with the text.
                selectedView.setRotationX(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        rotateSeekY.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                if (selectedView == null)
                    return;
                selectedView.setRotationY(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        opacitySeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                if (selectedView == null)
                    return;
                // Maps progress onto view alpha by dividing by 255. For example, 255 gives full
                // opacity and 128 gives about 0.5. The real text and the shadow group fade
                // together.
                float alpha = progress / 255f;
                selectedView.findViewById(R.id.realtext).setAlpha(alpha);
                selectedView.findViewById(R.id.shadowlayout1).setAlpha(alpha);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        shadowOpacitySeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                if (selectedView == null)
                    return;
                float alpha = progress / 255f;
                // Fades only the shadow group and leaves the real text as it is.
                selectedView.findViewById(R.id.shadowlayout1).setAlpha(alpha);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        threeDButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Works as a toggle: if the 3D panel is already open, all panels close and no
                // button is highlighted; otherwise the 3D panel opens alone and slides in.
                if (adjust3dLayout.getVisibility() == View.VISIBLE) {
                    showSelectedRecycle(null);
                    selectedViewBackground(null);
                } else {
                    showSelectedRecycle(adjust3dLayout);
                    YoYo.with(Techniques.SlideInUp).duration(500).repeat(0).playOn(adjust3dLayout);
                    selectedViewBackground(threeDButton);
                }
            }
        });

        hideShadowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same toggle pattern as the 3D button, applied to the shadow panel.
                if (shadowPanel.getVisibility() == View.VISIBLE) {
                    showSelectedRecycle(null);
                    selectedViewBackground(null);
                } else {
                    showSelectedRecycle(shadowPanel);
                    YoYo.with(Techniques.SlideInUp).duration(500).repeat(0).playOn(shadowPanel);
                    selectedViewBackground(hideShadowButton);
                }
            }
        });

        shadowSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This toggles only the selected sticker's shadow; shadowEnabled records the last
                // toggle. With no text selected yet it does nothing.
                if (selectedView == null)
                    return;
                // Acts only on the selected sticker's shadow group. Other stickers keep their own
                // shadow visibility.
                ConstraintLayout shadowlayout1 = selectedView.findViewById(R.id.shadowlayout1);

                if (shadowlayout1.getVisibility() == View.VISIBLE) {
                    shadowEnabled = false;
                    shadowSwitch.setImageResource(R.drawable.ic_shadow_off);
                    shadowlayout1.setVisibility(View.GONE);

                } else {
                    shadowEnabled = true;
                    shadowSwitch.setImageResource(R.drawable.ic_shadow_on);
                    shadowlayout1.setVisibility(View.VISIBLE);
                }
            }
        });

        addTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The sticker palette is not among the panels showSelectedRecycle hides, so it is
                // hidden here separately.
                stickerRecycle.setVisibility(View.GONE);
                showSelectedRecycle(null);
                selectedViewBackground(null);

                try {
                    // Builds a titleless, transparent, cancelable dialog with a text field and
                    // forces the soft keyboard open. The cancel and OK buttons each hide the
                    // keyboard again.
                    final Dialog dialog = new Dialog(CreateNamewpActivity.this);

                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setCancelable(true);
                    dialog.setContentView(R.layout.text_dialog);

                    final EditText editText = dialog.findViewById(R.id.txtmsg);

                    editText.requestFocus();

                    InputMethodManager inputMethodManager = (InputMethodManager) CreateNamewpActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);

                    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);

                    ImageView cl = dialog.findViewById(R.id.btncancel);

                    cl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();

                            InputMethodManager inputMethodManager = (InputMethodManager) CreateNamewpActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);

                            inputMethodManager.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY,0);

                        }
                    });

                    TextView btnOK = dialog.findViewById(R.id.btnok);

                    btnOK.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Rejects only empty input, so text made only of spaces is still
                            // accepted.
                            if (TextUtils.isEmpty(editText.getText())) {
                                Toast.makeText(getApplicationContext(), "Please Enter Text !", Toast.LENGTH_LONG).show();
                            } else {

                                // The new sticker is not made selectedView; the user has to tap it
                                // before the style controls act on it.
                                addTextSticker(editText.getText().toString(), textColor);

                                dialog.dismiss();

                                InputMethodManager inputMethodManager = (InputMethodManager) CreateNamewpActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);

                                inputMethodManager.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY,0);

                            }
                        }
                    });

                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        });

        imageShaderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Creates a new adapter on every click. Its callback receives a bitmap that
                // becomes a repeating BitmapShader on both text views, so the image tiles across
                // the letters.
                imageShaderRecycle.setAdapter(new ShaderAdapter(CreateNamewpActivity.this, bitmap1 -> {
                    if (selectedView == null)
                        return;

                    TextView realtext = selectedView.findViewById(R.id.realtext);

                    TextView flipedtext = selectedView.findViewById(R.id.flipedtext);

                    realtext.getPaint().setShader(new BitmapShader(bitmap1, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
                    flipedtext.getPaint().setShader(new BitmapShader(bitmap1, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));

                    realtext.invalidate();
                    flipedtext.invalidate();

                }));

                // Same toggle pattern as the other panel buttons, applied to the image-fill list.
                if (imageShaderRecycle.getVisibility() != View.VISIBLE) {
                    showSelectedRecycle(imageShaderRecycle);
                    YoYo.with(Techniques.SlideInUp).duration(500).repeat(0).playOn(imageShaderRecycle);
                    selectedViewBackground(imageShaderButton);

                } else {
                    showSelectedRecycle(null);
                    selectedViewBackground(null);
                }
            }
        });

        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    // Tapping the canvas deselects everything. Edit mode has to be cleared before
                    // updateTintVisibility runs, so that it finds no sticker in edit mode and
                    // hides the tint palette.
                    if (StickerPickerAdapter.selectedSticker != null) {
                        StickerPickerAdapter.selectedSticker.setInEdit(false);
                    }
                    if (currentSticker != null) {
                        currentSticker.setInEdit(false);
                    }

                    updateTintVisibility();

                    showSelectedRecycle(null);
                    selectedViewBackground(null);

                    // Removes the border and delete icon from every text sticker. Inside the loop,
                    // the panels and text panel are hidden again for each child.
                    for (int i = 0; i < stickerFrame.getChildCount(); i++) {
                        stickerFrame.getChildAt(i).findViewById(R.id.ll_view1).setBackground(null);
                        stickerFrame.getChildAt(i).findViewById(R.id.delete_text).setVisibility(View.INVISIBLE);
                        showSelectedRecycle(null);
                        setTextPanelVisible(false);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        gradientButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // Same toggle pattern: opens the gradient list alone if it is hidden, and
                    // otherwise closes all panels.
                    if (gradientRecycle.getVisibility() != View.VISIBLE) {
                        showSelectedRecycle(gradientRecycle);

                        YoYo.with(Techniques.SlideInUp).duration(500).repeat(0).playOn(gradientRecycle);
                        selectedViewBackground(gradientButton);

                    } else {
                        showSelectedRecycle(null);
                        selectedViewBackground(null);
                    }

                    panelOpen = false;
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception e22) {
                        e22.printStackTrace();
                    }
                }
            }
        });

        bgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // Each click builds a fresh background adapter in "bg" mode. Its callback
                    // switches between a picked image (position 0) and a solid color (any other
                    // position).
                    bgRecycle.setAdapter(new ColorAdapter(CreateNamewpActivity.this, "bg", new ColorAdapter.ColorSelectListener() {
                        @Override
                        public void onColorSelected(int color, int position) {
                            // position == 0 is the "pick an image" entry: shadows are hidden on every
                            // text sticker, shadowDisabled stops new ones showing theirs, and the
                            // 9:16 background picker opens.
                            if (position == 0) {

                                hideShadowButton.setVisibility(View.GONE);
                                shadowPanel.setVisibility(View.GONE);

                                for (int j = 0; j < stickerFrame.getChildCount(); j++) {

                                    stickerFrame.getChildAt(j).findViewById(R.id.shadowlayout1).setVisibility(View.GONE);
                                }

                                shadowDisabled = true;

                                if (position == 0) {
                                    try {
                                        openImagePicker(PICK_IMAGE_REQUEST_2);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {

                                    for (int j = 0; j < stickerFrame.getChildCount(); j++) {

                                        stickerFrame.getChildAt(j).findViewById(R.id.shadowlayout1).setVisibility(View.GONE);
                                    }

                                    Glide.with(CreateNamewpActivity.this).load(color).into(backgroundImage);
                                }
                            } else {
                                // A solid color entry turns the shadows back on: textColor takes
                                // the color for future text, and every existing shadow is tinted
                                // with it and shown.
                                textColor = color;
                                shadowDisabled = false;
                                hideShadowButton.setVisibility(View.VISIBLE);
                                shadowPanel.setVisibility(View.GONE);
                                // Clears any picked image first, because the image drawn in this
                                // view would cover the background color.
                                backgroundImage.setImageDrawable(null);

                                backgroundImage.setBackgroundColor(color);

                                for (int j = 0; j < stickerFrame.getChildCount(); j++) {

                                    ImageView imageView = stickerFrame.getChildAt(j).findViewById(R.id.shadow_img);
                                    imageView.setColorFilter(color);

                                    stickerFrame.getChildAt(j).findViewById(R.id.shadowlayout1).setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }));

                    if (bgRecycle.getVisibility() != View.VISIBLE) {
                        showSelectedRecycle(bgRecycle);

                        YoYo.with(Techniques.SlideInUp).duration(500).repeat(0).playOn(bgRecycle);
                        selectedViewBackground(bgButton);
                    } else {
                        showSelectedRecycle(null);
                        selectedViewBackground(null);
                    }
                    panelOpen = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        fontButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Previews fonts on the selected sticker's text. With no text selected,
                    // reading selectedView throws, the catch below swallows it, and the font panel
                    // does not open.
                    fontRecycle.setAdapter(new FontAdapter(CreateNamewpActivity.this, ((TextView) selectedView.findViewById(R.id.realtext)).getText().toString(), new FontAdapter.FontListener() {
                        @Override
                        public void onFontSelected(String font) {

                            // Loads the font from the assets fonts folder and applies it to both
                            // text views, so the real and flipped copies stay the same.
                            Typeface typeface = Typeface.createFromAsset(CreateNamewpActivity.this.getAssets(), "fonts/" + font);

                            ((TextView) selectedView.findViewById(R.id.realtext)).setTypeface(typeface);

                            ((TextView) selectedView.findViewById(R.id.flipedtext)).setTypeface(typeface);
                        }
                    }));

                    if (fontRecycle.getVisibility() != View.VISIBLE) {
                        showSelectedRecycle(fontRecycle);
                        YoYo.with(Techniques.SlideInUp).duration(500).repeat(0).playOn(fontRecycle);
                        selectedViewBackground(fontButton);

                    } else {
                        showSelectedRecycle(null);
                        selectedViewBackground(null);
                    }
                    panelOpen = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        stickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Works as a toggle on the sticker palette. Opening it shows the palette and the
                // sticker-editing panel, updates the tint palette and builds a new picker adapter.
                // Closing hides only the palette and the highlight.
                if (stickerRecycle.getVisibility() != View.VISIBLE) {

                    try {
                        stickerRecycle.setVisibility(View.VISIBLE);

                        if (stickerEditingRecycles.getVisibility() != View.VISIBLE) {
                            stickerEditingRecycles.setVisibility(View.VISIBLE);
                            YoYo.with(Techniques.SlideInUp).duration(500).repeat(0).playOn(stickerEditingRecycles);
                        }

                        showSelectedRecycle(stickerEditingRecycles);

                        updateTintVisibility();

                        try {
                            // The picker adapter's constructor can throw IOException; the palette
                            // stays open without new content when it does.
                            stickerRecycle.setAdapter(new StickerPickerAdapter(CreateNamewpActivity.this));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        fontButton.setBackgroundColor(Color.TRANSPARENT);
                        bgButton.setBackgroundColor(Color.TRANSPARENT);
                        colorButton.setBackgroundColor(Color.TRANSPARENT);
                        gradientButton.setBackgroundColor(Color.TRANSPARENT);
                        addTextButton.setBackgroundColor(Color.TRANSPARENT);
                        imageShaderButton.setBackgroundColor(Color.TRANSPARENT);

                        selectedViewBackground(stickerButton);

                        panelOpen = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    stickerRecycle.setVisibility(View.GONE);
                    selectedViewBackground(null);
                }

            }
        });

        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // Each click builds a fresh palette in "t_color" mode. The chosen color goes
                    // to both text views of the selected sticker.
                    colorRecycle.setAdapter(new ColorAdapter2(CreateNamewpActivity.this, "t_color", new ColorAdapter2.ColorListener() {
                        @Override
                        public void onColorSelected(int c) {
                            if (selectedView == null)
                                return;

                            TextView real_text = selectedView.findViewById(R.id.realtext);

                            TextView dup_text = selectedView.findViewById(R.id.flipedtext);

                            // Shaders are cleared first because a Paint with a shader ignores its
                            // color when drawing, so a previous gradient or image fill would hide
                            // the new color.
                            real_text.getPaint().setShader(null);

                            dup_text.getPaint().setShader(null);

                            real_text.setTextColor(c);
                            dup_text.setTextColor(c);
                        }
                    }));

                    if (colorRecycle.getVisibility() != View.VISIBLE) {
                        showSelectedRecycle(colorRecycle);

                        YoYo.with(Techniques.SlideInUp).duration(500).repeat(0).playOn(colorRecycle);
                        selectedViewBackground(colorButton);

                    } else {
                        showSelectedRecycle(null);
                        selectedViewBackground(null);
                    }

                    panelOpen = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        pictureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides every panel directly before opening the picker for a sticker image.
                colorRecycle.setVisibility(View.GONE);
                bgRecycle.setVisibility(View.GONE);
                stickerRecycle.setVisibility(View.GONE);
                stickerEditingRecycles.setVisibility(View.GONE);
                fontRecycle.setVisibility(View.GONE);
                gradientRecycle.setVisibility(View.GONE);
                imageShaderRecycle.setVisibility(View.GONE);

                selectedViewBackground(null);
                panelOpen = false;
                openImagePicker(PICK_IMAGE_REQUEST_1);
            }
        });

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // Everything is deselected before the capture, so edit handles, text borders,
                    // delete icons and open panels do not appear in the saved picture.
                    if (StickerPickerAdapter.selectedSticker != null) {
                        StickerPickerAdapter.selectedSticker.setInEdit(false);
                    }
                    if (currentSticker != null) {
                        currentSticker.setInEdit(false);
                    }
                    for (int j = 0; j < stickerFrame.getChildCount(); j++) {
                        stickerFrame.getChildAt(j).findViewById(R.id.ll_view1).setBackground(null);
                        stickerFrame.getChildAt(j).findViewById(R.id.delete_text).setVisibility(View.INVISIBLE);
                        showSelectedRecycle(null);
                        setTextPanelVisible(false);
                    }

                    // Captures saveLayout at its current on-screen size. The returned File is not
                    // used here, because saveBitmapToGallery itself opens the share screen.
                    CreateNamewpActivity.this.saveBitmapToGallery(captureView(saveLayout, saveLayout.getHeight(), saveLayout.getWidth()));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Logs one analytics event each time this screen is created.
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(this);
        analytics.logEvent("CreateNameWp", new Bundle());
    }

    /**
     * The static fields would otherwise keep this screen's views, and through them the screen,
     * alive; they are left alone once a newer instance has replaced them.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Compares against this instance's own view, so an instance destroyed after a newer one
        // was created does not null the newer one's fields.
        if (saveLayout == findViewById(R.id.main_save_layout)) {
            stickerContainer = saveLayout = null;
            viewBuffer = stickerOrder = null;
            bgRecycle = colorRecycle = tintRecycle = fontRecycle = gradientRecycle = stickerRecycle = null;
            // Also drops the picker adapter's static sticker, which belongs to this screen's
            // views.
            StickerPickerAdapter.selectedSticker = null;
        }
    }

    /**
     * Makes all nine toolbar buttons transparent and then highlights the one passed in. Passing
     * null leaves every button unhighlighted.
     */
    public void selectedViewBackground(View selectedButton) {

        stickerButton.setBackgroundColor(Color.TRANSPARENT);
        fontButton.setBackgroundColor(Color.TRANSPARENT);
        bgButton.setBackgroundColor(Color.TRANSPARENT);
        colorButton.setBackgroundColor(Color.TRANSPARENT);
        gradientButton.setBackgroundColor(Color.TRANSPARENT);
        addTextButton.setBackgroundColor(Color.TRANSPARENT);
        imageShaderButton.setBackgroundColor(Color.TRANSPARENT);
        hideShadowButton.setBackgroundColor(Color.TRANSPARENT);
        threeDButton.setBackgroundColor(Color.TRANSPARENT);

        if (selectedButton != null) {
            selectedButton.setBackgroundResource(R.drawable.actionbar_bg);
        }

    }

    /**
     * Hides the eight bottom panels and then shows only the one passed in, so at most one panel is
     * visible. Passing null closes them all. The sticker palette and the tint palette are not in
     * this list, so callers hide them separately.
     */
    public void showSelectedRecycle(View selectedRcycle) {

        gradientRecycle.setVisibility(View.GONE);
        imageShaderRecycle.setVisibility(View.GONE);
        fontRecycle.setVisibility(View.GONE);
        stickerEditingRecycles.setVisibility(View.GONE);
        colorRecycle.setVisibility(View.GONE);
        bgRecycle.setVisibility(View.GONE);
        adjust3dLayout.setVisibility(View.GONE);
        shadowPanel.setVisibility(View.GONE);

        if (selectedRcycle != null) {
            selectedRcycle.setVisibility(View.VISIBLE);
        }
    }
}
