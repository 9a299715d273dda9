/*
 * A bottom-sheet Dialog that collects text, an optional title and up to MAX_IMAGES gallery
 * pictures, then hands them to a ReplyDialogListener; it never publishes anything itself. The
 * builder gathers activity, listener, type, title and hint, and build() constructs and shows in
 * one step, so onCreate runs with those values fixed. The images list is the single record of
 * picked pictures: the adapter shows it, send turns it into a comma-joined path string, and the
 * shared-element lookups index into it.
 */
package com.weldalin.piujoy.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.imagepicker.view.GridSpacingItemDecoration;
import com.weldalin.lib_middle.util.ConfigUtils;
import com.weldalin.piujoy.R;
import com.weldalin.piujoy.common.ImageSourceType;
import com.weldalin.piujoy.model.CommentPicBean;
import com.weldalin.piujoy.ui.adapter.CommentImageAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom input sheet for a comment, a reply or a forum post: a text field (and a title field when
 * built with a type), up to two pictures from the gallery and a send button. ReplyDialogBuilder's
 * build() shows it.
 * The gallery answers the host activity, which hands its onActivityResult on to this dialog. A tap
 * on a picked picture goes to the activity when it is a CommentImageAdapter.CommentAdapterListener, as
 * ImageFrom.COMMENT_IMAGE; getTransitionName / getSharedView then give the pictures' shared
 * elements back.
 */
public class CommentDialog extends Dialog implements View.OnClickListener {

    /**
     * Caps both the gallery selection and what is kept from its answer; it is also the span count
     * given to the spacing decoration.
     */
    private static final int MAX_IMAGES = 2;

    private final Activity activity;
    private final ReplyDialogListener listener;
    private final ImageSourceType.CommentType type;
    private final String title;
    private final String hint;
    /**
     * The pictures currently picked, replaced wholesale by each successful gallery answer and kept
     * in the gallery's order.
     */
    private final List<CommentPicBean> images = new ArrayList<>();

    private EditText topicInput;
    private EditText contentInput;
    private RecyclerView imageList;
    private CommentImageAdapter imageAdapter;

    /**
     * Private, so only ReplyDialogBuilder creates it. The builder's activity must be set, since it
     * is both the Dialog's context and the gallery's host.
     */
    private CommentDialog(ReplyDialogBuilder builder) {
        super(builder.activity, R.style.dialog_custom);
        this.activity = builder.activity;
        this.listener = builder.listener;
        this.type = builder.type;
        this.title = builder.title;
        this.hint = builder.hint;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_comment);
        // Pins the sheet to the bottom at full width, with the keyboard shown and the layout
        // resizing above it.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.bottom_menu_animation);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        TextView titleView = findViewById(R.id.dialog_comment_title_tv);
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        topicInput = findViewById(R.id.dialog_comment_topic_et);
        // Only forum posts and complains, the dialogs built with a type, carry a title.
        topicInput.setVisibility(type == null ? View.GONE : View.VISIBLE);
        contentInput = findViewById(R.id.dialog_comment_content_et);
        if (!TextUtils.isEmpty(hint)) {
            contentInput.setHint(hint);
        }
        // Focus on the content field, together with SOFT_INPUT_STATE_VISIBLE, opens the keyboard
        // on that field when the sheet appears.
        contentInput.requestFocus();

        imageList = findViewById(R.id.dialog_comment_image_rv);
        imageList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        // Tiles get a 72dp size converted to pixels. Taps reach the host only when it implements
        // CommentAdapterListener; otherwise the adapter gets null.
        imageAdapter = new CommentImageAdapter(activity, ImageSourceType.ImageFrom.COMMENT_IMAGE, 0,
                ConfigUtils.dp2px(activity, 72),
                activity instanceof CommentImageAdapter.CommentAdapterListener ? (CommentImageAdapter.CommentAdapterListener) activity : null);
        // MAX_IMAGES is passed as the decoration's span count, with 6dp spacing in pixels.
        imageList.addItemDecoration(new GridSpacingItemDecoration(MAX_IMAGES, ConfigUtils.dp2px(activity, 6), false));
        imageList.setAdapter(imageAdapter);

        findViewById(R.id.dialog_comment_cancel_tv).setOnClickListener(this);
        findViewById(R.id.dialog_comment_picture_tv).setOnClickListener(this);
        findViewById(R.id.dialog_comment_send_tv).setOnClickListener(this);
        // Back and a touch outside cancel the dialog like its cancel button.
        setOnCancelListener(dialog -> listener.onCancel(CommentDialog.this));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_comment_cancel_tv) {
            // cancel() rather than dismiss() so that the cancel listener above fires.
            cancel();
        } else if (id == R.id.dialog_comment_picture_tv) {
            // The pictures picked replace the earlier ones.
            PictureSelector.create(activity)
                    .openGallery(PictureMimeType.ofImage())
                    .maxSelectNum(MAX_IMAGES)
                    .forResult(PictureConfig.CHOOSE_REQUEST);
        } else if (id == R.id.dialog_comment_send_tv) {
            String content = contentInput.getText().toString().trim();
            // Nothing is sent without text. The dialog stays until the screen dismisses it.
            if (content.isEmpty()) {
                return;
            }
            // Paths join in pick order, so two pictures give "pathA,pathB".
            List<String> paths = new ArrayList<>();
            for (CommentPicBean image : images) {
                paths.add(image.getSrc());
            }
            // Dialogs without a type hide the title field and always send an empty topic, whatever
            // the field holds.
            String topic = type == null ? "" : topicInput.getText().toString().trim();
            listener.onSend(this, topic, content, TextUtils.join(",", paths), type);
        }
    }

    /**
     * Takes the gallery's answer.
     *
     * @return whether the result was the gallery's
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes return false so the host handles them itself.
        if (requestCode != PictureConfig.CHOOSE_REQUEST) {
            return false;
        }
        // A cancelled gallery still returns true but keeps the earlier pictures; only RESULT_OK
        // replaces them.
        if (resultCode == Activity.RESULT_OK) {
            images.clear();
            for (LocalMedia media : PictureSelector.obtainMultipleResult(data)) {
                // The cap is applied again here: of three results, only the first two are kept.
                if (images.size() < MAX_IMAGES) {
                    CommentPicBean image = new CommentPicBean();
                    image.setSrc(media.getPath());
                    images.add(image);
                }
            }
            imageAdapter.setData(images);
            imageList.setVisibility(images.isEmpty() ? View.GONE : View.VISIBLE);
        }
        return true;
    }

    /**
     * The transition name of the picked picture at index: its path.
     */
    public String getTransitionName(int index) {
        // An out-of-range index gives null, for example index 2 when two pictures are picked.
        return index >= 0 && index < images.size() ? images.get(index).getSrc() : null;
    }

    /**
     * The view showing the picked picture at index, null when it is not laid out.
     */
    public View getSharedView(int index) {
        // findViewByPosition gives null for a position not attached, and imageList is null until
        // onCreate has run.
        return imageList == null ? null : imageList.getLayoutManager().findViewByPosition(index);
    }

    /**
     * Collects the dialog's settings. Activity and listener are required; type, title and hint are
     * optional and null by default.
     */
    public static class ReplyDialogBuilder {
        private Activity activity;
        private ReplyDialogListener listener;
        private ImageSourceType.CommentType type;
        private String title;
        private String hint;

        public ReplyDialogBuilder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public ReplyDialogBuilder setListener(ReplyDialogListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * What the dialog publishes; such a dialog also asks for a title.
         */
        public ReplyDialogBuilder setType(ImageSourceType.CommentType type) {
            this.type = type;
            return this;
        }

        public ReplyDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public ReplyDialogBuilder setHint(String hint) {
            this.hint = hint;
            return this;
        }

        /**
         * Builds the dialog and shows it.
         */
        public CommentDialog build() {
            // Construction and show() happen together, so the returned dialog is already on screen
            // and its views exist.
            CommentDialog dialog = new CommentDialog(this);
            dialog.show();
            return dialog;
        }
    }
}
