/*
 * Builds a horizontal bar of fisheye style options from the bottombar_camera_fisheye layout and
 * turns taps on them into FisheyeStyle values. Each option's click handler first calls
 * highlightStyle, which marks the chosen option by hiding its background view. It then forwards
 * the style to the single registered FisheyeStyleListener, if one is set. highlightStyle is public
 * as well, so a host can show a starting choice without any listener callback.
 */
package meltavik.best.libcamera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import meltavik.best.libcamera.R;

public class CameraFisheyeBottomBar extends LinearLayout {
    /**
     * Option views found in setUpViews; each option is paired by number with a background view
     * that highlightStyle toggles (ly_fisheye1 with bg_fisheye1, ly_fisheye2 with bg_fisheye2, and
     * so on).
     */
    View normalOption;
    View blackOption;
    View whiteOption;
    View blurOption;
    public enum FisheyeStyle {
        /**正常**/
        FISHEYE_NORMAL,
        /**黑色**/
        FISHEYE_BLACK,
        /**白色**/
        FISHEYE_WHITE,
        /**模糊**/
        FISHEYE_BLUR
    }

    public interface FisheyeStyleListener {
        void onStyleChanged(FisheyeStyle style);
    }

    /**
     * Only one listener is held: setting a new one replaces the old, and null turns notifications
     * off, since every click handler checks for it.
     */
    private FisheyeStyleListener styleListener;

    public CameraFisheyeBottomBar(Context context) {
        super(context);
        setUpViews();
    }

    public CameraFisheyeBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUpViews();
    }

    private void setUpViews() {
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot true adds the layout's children to this bar, so the
        // findViewById calls below search the inflated option and background views.
        inflater.inflate(R.layout.bottombar_camera_fisheye, this, true);
        normalOption = findViewById(R.id.ly_fisheye1);
        normalOption.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FisheyeStyle style = FisheyeStyle.FISHEYE_NORMAL;
                // Highlighting runs before the listener call, so the bar already shows the new
                // choice when onStyleChanged runs.
                highlightStyle(style);

                if(styleListener != null)
                    styleListener.onStyleChanged(style);
            }
        });
        blackOption = findViewById(R.id.ly_fisheye2);
        blackOption.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FisheyeStyle style = FisheyeStyle.FISHEYE_BLACK;
                highlightStyle(style);
                if(styleListener != null)
                    styleListener.onStyleChanged(style);
            }
        });
        whiteOption = findViewById(R.id.ly_fisheye3);
        whiteOption.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FisheyeStyle style = FisheyeStyle.FISHEYE_WHITE;
                highlightStyle(style);
                if(styleListener != null)
                    styleListener.onStyleChanged(style);
            }
        });
        blurOption = findViewById(R.id.ly_fisheye4);
        blurOption.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FisheyeStyle style = FisheyeStyle.FISHEYE_BLUR;
                highlightStyle(style);
                if(styleListener != null)
                    styleListener.onStyleChanged(style);
            }
        });
        // The blur style is hidden
        blurOption.setVisibility(GONE);
    }

    public void setOnFisheyeStyleChangeListener(FisheyeStyleListener listener) {
        this.styleListener = listener;
    }
    /**
     * Resets all four backgrounds to visible, then hides only the one matching style, so exactly
     * one option looks selected; for example FISHEYE_BLACK leaves bg_fisheye2 invisible and the
     * other three visible. style must not be null, because a switch on a null enum throws
     * NullPointerException.
     */
    public void highlightStyle(FisheyeStyle style) {
        findViewById(R.id.bg_fisheye1).setVisibility(View.VISIBLE);
        findViewById(R.id.bg_fisheye2).setVisibility(View.VISIBLE);
        findViewById(R.id.bg_fisheye3).setVisibility(View.VISIBLE);
        findViewById(R.id.bg_fisheye4).setVisibility(View.VISIBLE);
        switch(style) {
            case FISHEYE_NORMAL:
                findViewById(R.id.bg_fisheye1).setVisibility(View.INVISIBLE);
                break;
            case FISHEYE_BLACK:
                findViewById(R.id.bg_fisheye2).setVisibility(View.INVISIBLE);
                break;
            case FISHEYE_WHITE:
                findViewById(R.id.bg_fisheye3).setVisibility(View.INVISIBLE);
                break;
            case FISHEYE_BLUR:
                findViewById(R.id.bg_fisheye4).setVisibility(View.INVISIBLE);
                break;
        }

    }
}
