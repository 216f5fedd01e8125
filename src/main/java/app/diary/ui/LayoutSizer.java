/*
 * Derives screen-relative view sizes and positions for the diary UI from one display measurement,
 * holding the results as public LayoutParams and pixel fields on a lazily created shared instance.
 * computeLayout reads the display size, sets an icon size of about one sixth of the width, and
 * then builds each params object in turn, many from the width or height of ones built just before,
 * so the order of steps matters. Every field stays null or zero until computeLayout has run once.
 */
package app.diary.ui;

import android.graphics.Point;
import android.view.Display;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import selvonor.secretdiarywithlock.mooddiary.R;

public class LayoutSizer {
    /**
     * Each params field is replaced by a new object on every computeLayout call; views given an
     * older object keep its sizes until they are assigned the new one.
     */
    public RelativeLayout.LayoutParams bottomCenterParams;
    public LinearLayout.LayoutParams buttonParams;
    public RelativeLayout.LayoutParams centerHorizontalParams;
    public RelativeLayout.LayoutParams centerParams;
    public RelativeLayout.LayoutParams centeredSquareParams;
    public RelativeLayout.LayoutParams leftCenterParams;
    public RelativeLayout.LayoutParams leftIconParams;
    public RelativeLayout.LayoutParams leftLargeParams;
    public RelativeLayout.LayoutParams leftSmallParams;
    public LinearLayout.LayoutParams linearRowParams;
    public RelativeLayout.LayoutParams mainParams;
    public RelativeLayout.LayoutParams bottomParams;
    public RelativeLayout.LayoutParams bottomLeftParams;
    public RelativeLayout.LayoutParams topLeftParams;
    public RelativeLayout.LayoutParams headerParams;
    public RelativeLayout.LayoutParams rightCenterParams;
    public RelativeLayout.LayoutParams rightSquareParams;
    public RelativeLayout.LayoutParams textParams;
    public RelativeLayout.LayoutParams topCenterParams;
    public RelativeLayout.LayoutParams fullScreenParams;
    public RelativeLayout.LayoutParams backButtonParams;
    /**
     * Pixel values set in computeLayout; contentWidth is set equal to displayWidth there, and
     * toolbarHeight equal to iconSize.
     */
    public int toolbarHeight;
    public int contentWidth;
    public int displayHeight;
    public int displayWidth;
    public int iconSize;
    /**
     * Shared instance, created on the first getInstance call; the creation check has no
     * synchronization.
     */
    public static LayoutSizer instance;

    public static LayoutSizer getInstance() {
        if (instance == null) instance = new LayoutSizer();
        return instance;
    }

    /**
     * Figures below are traced for a 1080x1920 display; every step floors, so each result drops
     * its fraction.
     */
    public void computeLayout(Display display) {
        Point size = new Point();
        display.getSize(size);
        this.displayWidth = size.x;
        this.displayHeight = size.y;
        Math.floor((double) (((float) this.displayHeight) * 0.875f));
        this.contentWidth = this.displayWidth;
        // iconSize = floor(1080 * 0.167) = 180; it also sets the toolbar height and the height of
        // the top, centre-horizontal and bottom bars.
        this.iconSize = (int) Math.floor((double) (((float) this.contentWidth) * 0.167f));
        // A 108x108 square (60% of the icon) centred vertically on the left; the margin is half
        // the width left outside a 90% band: (1080 - 972) / 2 = 54.
        this.leftCenterParams = new RelativeLayout.LayoutParams((int) Math.floor((double) (((float) this.iconSize) * 0.6f)), (int) Math.floor((double) (((float) this.iconSize) * 0.6f)));
        this.leftCenterParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        this.leftCenterParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        this.leftCenterParams.setMargins((int) Math.floor((double) ((this.contentWidth - ((int) Math.floor((double) (((float) this.contentWidth) * 0.9f)))) / 2)), 0, 0, 0);
        // Mirror of leftCenterParams on the right edge, with the same 54 px right margin.
        this.rightCenterParams = new RelativeLayout.LayoutParams((int) Math.floor((double) (((float) this.iconSize) * 0.6f)), (int) Math.floor((double) (((float) this.iconSize) * 0.6f)));
        this.rightCenterParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        this.rightCenterParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        this.rightCenterParams.setMargins(0, 0, (int) Math.floor((double) ((this.contentWidth - ((int) Math.floor((double) (((float) this.contentWidth) * 0.9f)))) / 2)), 0);
        this.bottomCenterParams = new RelativeLayout.LayoutParams(this.iconSize, this.iconSize);
        this.bottomCenterParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        this.bottomCenterParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        // Width wraps its content; only the height is fixed to iconSize.
        this.topCenterParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, this.iconSize);
        this.topCenterParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        this.topCenterParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        this.leftIconParams = new RelativeLayout.LayoutParams((int) Math.floor((double) (((float) this.iconSize) * 0.6f)), (int) Math.floor((double) (((float) this.iconSize) * 0.6f)));
        this.leftIconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        this.leftIconParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        // Left margin is a third of the 108 px width, 36 px; backButtonParams copies this width,
        // height and margin.
        this.leftIconParams.setMargins((int) Math.floor((double) (((float) this.leftIconParams.width) / 3.0f)), 0, 0, 0);
        this.fullScreenParams = new RelativeLayout.LayoutParams(this.displayWidth, this.displayHeight);
        this.toolbarHeight = this.iconSize;
        this.backButtonParams = new RelativeLayout.LayoutParams(this.leftIconParams.width, this.leftIconParams.height);
        this.backButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        this.backButtonParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        this.backButtonParams.setMargins(this.leftIconParams.leftMargin, 0, 0, 0);
        // Full content width (1080) with height filling the parent down to bigButton; the top
        // margin is displayHeight / 1.28 * 0.08, about 120 px at 1920.
        this.mainParams = new RelativeLayout.LayoutParams((int) Math.floor((double) (((float) this.contentWidth) * 1.0f)), RelativeLayout.LayoutParams.MATCH_PARENT);
        this.mainParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // Places this view above the sibling with id bigButton, so that view must share the
        // same RelativeLayout parent.
        this.mainParams.addRule(RelativeLayout.ABOVE, R.id.bigButton);
        this.mainParams.setMargins(0, (int) Math.floor((double) (((float) this.displayHeight) / 1.28f * 0.08f)), 0, 0);
        // Height keeps a 2.48:1 ratio: floor(1080 / 2.48) = 435.
        this.headerParams = new RelativeLayout.LayoutParams(this.mainParams.width, (int) Math.floor((double) (((float) this.mainParams.width) / 2.48f)));
        // 93% by 83.5% of the header, centred: 1004 x 363; the icon and text sizes that follow
        // derive from this box.
        this.centerParams = new RelativeLayout.LayoutParams((int) Math.floor((double) (((float) this.headerParams.width) * 0.93f)), (int) Math.floor((double) (((float) this.headerParams.height) * 0.835f)));
        this.centerParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // Square of 13% of the centerParams width, floor(1004 * 0.13) = 130, with a left margin of
        // half its width, 65.
        this.leftSmallParams = new RelativeLayout.LayoutParams((int) Math.floor((double) (((float) this.centerParams.width) * 0.13f)), (int) Math.floor((double) (((float) this.centerParams.width) * 0.13f)));
        this.leftSmallParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        this.leftSmallParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        this.leftSmallParams.setMargins((int) Math.floor((double) (((float) this.leftSmallParams.width) / 2.0f)), 0, 0, 0);
        this.bottomLeftParams = new RelativeLayout.LayoutParams((int) Math.floor((double) (((float) this.centerParams.width) * 0.13f)), RelativeLayout.LayoutParams.WRAP_CONTENT);
        this.bottomLeftParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        this.bottomLeftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        this.bottomLeftParams.setMargins((int) Math.floor((double) (((float) this.leftSmallParams.width) / 2.0f)), 0, 0, (int) Math.floor((double) (((float) this.leftSmallParams.width) / 2.0f)));
        // Width is what remains after the left icon, its margin and two third-of-icon gaps: 1004 -
        // (43 * 2 + 130 + 65) = 723; height is 85% of 363 = 308. The left margin 130 + 65 + 43 =
        // 238 starts the text one gap right of the icon.
        this.textParams = new RelativeLayout.LayoutParams(this.centerParams.width - (((int) Math.floor((double) (((float) this.leftSmallParams.width) / 3.0f))) * 2 + this.leftSmallParams.width + ((int) Math.floor((double) (((float) this.leftSmallParams.width) / 2.0f)))), (int) Math.floor((double) (((float) this.centerParams.height) * 0.85f)));
        this.textParams.setMargins(this.leftSmallParams.width + ((int) Math.floor((double) (((float) this.leftSmallParams.width) / 2.0f))) + 0 + ((int) Math.floor((double) (((float) this.leftSmallParams.width) / 3.0f))), 0, 0, 0);
        this.textParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) Math.floor((double) (((float) this.textParams.height) * 0.29f)));
        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) Math.floor((double) (((float) this.textParams.height) * 0.27f)));
        // Row height is 44% of the text height, floor(308 * 0.44) = 135; buttonParams then gives
        // 121 px square buttons with a 13 px right gap.
        this.linearRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) Math.floor((double) (((float) this.textParams.height) * 0.44f)));
        this.buttonParams = new LinearLayout.LayoutParams((int) Math.floor((double) (((float) this.linearRowParams.height) * 0.9f)), (int) Math.floor((double) (((float) this.linearRowParams.height) * 0.9f)));
        this.buttonParams.setMargins(0, 0, (int) Math.floor((double) (((float) this.linearRowParams.height) * 0.1f)), 0);
        // 80% of the 130 px small icon, 104 px square; margins are a quarter of that on the left
        // (26) and displayHeight / 1.28 * 0.05 on top, about 75 px.
        this.topLeftParams = new RelativeLayout.LayoutParams((int) Math.floor((double) (((float) this.leftSmallParams.width) * 0.8f)), (int) Math.floor((double) (((float) this.leftSmallParams.height) * 0.8f)));
        this.topLeftParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        this.topLeftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        this.topLeftParams.setMargins((int) Math.floor((double) (((float) this.topLeftParams.width) / 4.0f)), (int) Math.floor((double) (((float) displayHeight) / 1.28f * 0.05f)), 0, 0);
        // Width leaves room for three topLeft-sized icons: 1080 - 3 * 104 = 768; height is
        // iconSize.
        this.centerHorizontalParams = new RelativeLayout.LayoutParams(this.mainParams.width - (this.topLeftParams.width * 3), this.iconSize);
        this.centerHorizontalParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        this.bottomParams = new RelativeLayout.LayoutParams(this.mainParams.width, this.centerHorizontalParams.height);
        this.bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        // Square as tall as the bottom bar, 180 px, with a right gap of 10% of its width, 18 px.
        this.rightSquareParams = new RelativeLayout.LayoutParams(this.bottomParams.height, this.bottomParams.height);
        this.rightSquareParams.setMargins(0, 0, (int) Math.floor((double) (((float) this.rightSquareParams.width) * 0.1f)), 0);
        // Uses the shorter display side so the square fits either orientation; 1080x1920 gives a
        // 1080 px square, and equal sides take the else branch with the same size.
        if (displayWidth < displayHeight) {
            this.centeredSquareParams = new RelativeLayout.LayoutParams(displayWidth, displayWidth);
            this.centeredSquareParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        } else {
            this.centeredSquareParams = new RelativeLayout.LayoutParams(displayHeight, displayHeight);
            this.centeredSquareParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        }

        // 1.5 times the topLeft icon, floor(104 * 1.5) = 156 px square, with a left margin of a
        // quarter of that, 39.
        this.leftLargeParams = new RelativeLayout.LayoutParams((int) Math.floor((double) (((float) this.topLeftParams.width) * 1.5f)), (int) Math.floor((double) (((float) this.topLeftParams.width) * 1.5f)));
        this.leftLargeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        this.leftLargeParams.setMargins((int) Math.floor((double) (((float) this.leftLargeParams.width) / 4.0f)), 0, 0, 0);

    }
}
