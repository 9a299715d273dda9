/*
 * Tests the full-screen picture viewer with real PNGs uploaded to the test server. It swipes
 * between pages, loads an original, saves a picture and closes by tap, checking the result the
 * screen hands back; a second test checks that an empty picture list ends the screen. Native
 * graphics mode makes bitmaps decode and draw real pixels, which the colour check on the loaded
 * original needs. png builds the images in memory, so the test needs no files.
 */
package com.weldalin.piujoy.article;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldalin.piujoy.R;
import com.weldalin.piujoy.TestServer;
import com.weldalin.piujoy.model.CommentPicBean;
import com.weldalin.piujoy.model.ImageExhibitionBean;
import com.weldalin.piujoy.ui.ImageExhibitionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageExhibitionActivityTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    /** A solid-colour PNG of side x side pixels. */
    static byte[] png(int side, int rgb) throws Exception {
        // Raw image rows: each starts with a 0 filter byte, then three bytes per pixel; side 8
        // gives 8 × (1 + 24) = 200 bytes.
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < side; y++) {
            raw.write(0);
            for (int x = 0; x < side; x++) {
                // write keeps only the low eight bits, so 0xC63735 gives the bytes 0xC6, 0x37,
                // 0x35.
                raw.write(rgb >> 16);
                raw.write(rgb >> 8);
                raw.write(rgb);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        // The output buffer is the raw size plus 64; one deflate call fills it, and copyOf keeps
        // only the length that call returns.
        byte[] buf = new byte[raw.size() + 64];
        byte[] idat = java.util.Arrays.copyOf(buf, deflater.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        // The header holds the width and height as four-byte big-endian ints, then five one-byte
        // fields.
        byte[] ihdr = java.nio.ByteBuffer.allocate(13).putInt(side).putInt(side).put(new byte[]{8, 2, 0, 0, 0}).array();
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", idat);
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    /**
     * Each chunk is written as its data length, type, data and a CRC-32 over type and data
     * together, in that order.
     */
    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {
        out.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
        CRC32 crc = new CRC32();
        crc.update(type.getBytes("US-ASCII"));
        crc.update(data);
        out.write(type.getBytes("US-ASCII"));
        out.write(data);
        out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    private static CommentPicBean picture(String src, String srcHigh) {
        CommentPicBean bean = new CommentPicBean();
        bean.setSrc(src);
        bean.setSrcHigh(srcHigh);
        return bean;
    }

    @Test
    public void swipesShowsTheOriginalSavesAndClosesWithPositions() throws Exception {
        String token = TestServer.login("13900005002");
        ArrayList<CommentPicBean> pictures = new ArrayList<>();
        // The first picture is a small red image with a 400 px blue original; the second has an
        // empty original, so no original can be shown for it.
        pictures.add(picture(Api.upload(token, png(8, 0xC63735)), Api.upload(token, png(400, 0x4A90E2))));
        pictures.add(picture(Api.upload(token, png(8, 0x2E7D32)), ""));
        ImageExhibitionBean data = new ImageExhibitionBean();
        data.setImagePreview(pictures);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageExhibitionActivity.class)
                .putExtra("image_exhibition_position", 0)
                .putExtra("image_exhibition_data", data)
                .putExtra("image_exhibition_show_download", true);
        ImageExhibitionActivity activity = Robolectric.buildActivity(ImageExhibitionActivity.class, intent).setup().get();
        TextView indicator = activity.findViewById(R.id.app_image_exhibition_indicate_tv);
        TextView original = activity.findViewById(R.id.app_image_exhibition_show_original_tv);
        View download = activity.findViewById(R.id.app_image_exhibition_download_iv);
        assertEquals("1/2", indicator.getText().toString());
        assertEquals("查看原图", original.getText().toString());

        // Asking for the original hides the button once loading ends, with its text left at 100%.
        original.performClick();
        TestServer.waitFor(() -> original.getVisibility() == View.GONE);
        assertEquals("100%", original.getText().toString());

        ViewPager pager = activity.findViewById(R.id.app_image_exhibition_image_vp);
        // the original (blue) is what the first page shows, once its cross-fade has run
        View first = null;
        // Pager children need not be in page order, so the first page is found by its transition
        // name, which equals the picture's src.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pictures.get(0).getSrc().equals(pager.getChildAt(i).getTransitionName())) {
                first = pager.getChildAt(i);
            }
        }
        ImageView firstImage = (ImageView) first;
        Bitmap drawn = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // Each try draws, idles half a second of main-looper time and draws again; it passes when
        // the centre pixel is the opaque original colour 0xFF4A90E2.
        TestServer.waitFor(() -> {
            Drawable shown = firstImage.getDrawable();
            shown.setBounds(0, 0, 40, 40);
            shown.draw(new Canvas(drawn));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            shown.draw(new Canvas(drawn));
            return drawn.getPixel(20, 20) == 0xFF4A90E2;
        });

        pager.setCurrentItem(1);
        assertEquals("2/2", indicator.getText().toString());
        // The second page has no original, so the button stays gone.
        assertEquals(View.GONE, original.getVisibility());

        download.performClick();
        TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("图片已保存", ShadowToast.getTextOfLatestToast());

        View page = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pictures.get(1).getSrc().equals(pager.getChildAt(i).getTransitionName())) {
                page = pager.getChildAt(i);
            }
        }
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make a tap; a second of idle time lets
        // delayed handling finish before the closing is checked.
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result gives the page the viewer opened at (0) and the one it closed on (1).
        assertEquals(0, shadowOf(activity).getResultIntent().getIntExtra("shared_start_position", -1));
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("shared_current_position", -1));
    }

    @Test
    public void withoutPicturesItSaysSoAndCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageExhibitionActivity.class)
                .putExtra("image_exhibition_data", new ImageExhibitionBean());
        ImageExhibitionActivity activity = Robolectric.buildActivity(ImageExhibitionActivity.class, intent).setup().get();
        // With no pictures, the viewer finishes at once and shows "数据错误".
        assertTrue(activity.isFinishing());
        assertEquals("数据错误", ShadowToast.getTextOfLatestToast());
    }
}
