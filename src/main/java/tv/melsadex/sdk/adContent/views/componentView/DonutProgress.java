/*
 * Draws a circular progress ring: a finished arc whose sweep is progress over max, an unfinished
 * arc for the rest, an inner background circle, a centred text and an optional bottom text. Every
 * setter stores a field and calls invalidate, which rebuilds all paints from the fields before
 * redrawing. So the fields are the single source of truth and the paints are disposable. When
 * SaveStateConfig.enabled is set, the full style and progress are saved in a Bundle and restored
 * in an order that keeps progress within max.
 */
package tv.melsadex.sdk.adContent.views.componentView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import tv.melsadex.sdk.adContent.container.state.config.SaveStateConfig;
import tv.melsadex.sdk.adContent.countdown.DimensionUtils;

public class DonutProgress extends View {

    /**
     * Reused on every draw; onDraw overwrites its bounds each time, so no allocation happens
     * during drawing.
     */
    private RectF finishedOval = new RectF();

    /**
     * the rectf for unfinished arc
     */
    private RectF unfinishedOval = new RectF();

    /**
     * used for finished arc
     */
    private Paint finishedPaint;

    /**
     * used for unfinished arc
     */
    private Paint unfinishedPaint;

    /**
     * to paint the inner background
     */
    private Paint backgroundPaint;

    /**
     * current progress
     */
    private long progress = 0;

    /**
     * Denominator for the sweep angle and the wrap limit for setProgress. It stays 0 until setMax
     * receives a positive value.
     */
    private int max;

    /**
     * text shown before and after the progress value
     */
    private String prefixText = "";
    /**
     * Appended after the progress number when no explicit text is set.
     */
    private String suffixText = "";

    /**
     * to paint the progress text, you can use this to change the style of progress text
     */
    protected Paint textPaint;

    /**
     * When non-null, it replaces the prefix + progress + suffix text entirely.
     */
    private String text = null;

    /**
     * the text size of progress, default value is 12sp
     */
    private float textSize = DimensionUtils.spToPx(getResources(), 12);

    /**
     * text displayed at the bottom inside the circle
     */
    private String innerBottomText;

    /**
     * Rebuilt by initPaints with innerBottomTextColor and innerBottomTextSize, which default to 0
     * until set.
     */
    protected Paint innerBottomTextPaint;

    /**
     * bottom text size
     */
    private float innerBottomTextSize;

    /**
     * bottom text color
     */
    private int innerBottomTextColor;

    /**
     * inner bottom text vertical offset
     */
    private float innerBottomTextOffset;

    /**
     * progress text color
     */
    private int textColor = Color.rgb(255, 255, 255);

    /**
     * finished stroke color
     */
    private int finishedStrokeColor = Color.rgb(255, 255, 255);

    /**
     * unfinished stroke color
     */
    private int unfinishedStrokeColor;

    /**
     * inner background color
     */
    private int innerBackgroundColor;

    /**
     * finished stroke width, default value is 2dp
     */
    private float finishedStrokeWidth = DimensionUtils.dpToPx(getResources(), 2);

    /**
     * unfinished stroke width
     */
    private float unfinishedStrokeWidth;

    /**
     * the drawable starting degree
     */
    private int startingDegree = 270;


    /***************************************************************************
     * Constructors
     ************************************************************************** */

    public DonutProgress(Context context) {
        // The constructors chain down to the three-argument form, so initPaints always runs once
        // at construction.
        this(context, null);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DonutProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaints();
    }

    /**
     * @return progress angle
     */
    private float getProgressAngle() {
        // Maps progress onto degrees; for example, progress 250 with max 1000 gives 90.
        return (progress / (float) max) * 360;
    }

    /**
     * Creates fresh Paint objects from the current fields. Any style set directly on textPaint or
     * innerBottomTextPaint is therefore lost at the next invalidate. The unfinished stroke and
     * background colors default to 0, which is fully transparent, so they do not show until set.
     */
    protected void initPaints() {
        // text paint
        textPaint = new TextPaint();
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);

        // inner bottom text paint
        innerBottomTextPaint = new TextPaint();
        innerBottomTextPaint.setColor(innerBottomTextColor);
        innerBottomTextPaint.setTextSize(innerBottomTextSize);
        innerBottomTextPaint.setAntiAlias(true);

        // finish arc paint
        finishedPaint = new Paint();
        finishedPaint.setColor(finishedStrokeColor);
        finishedPaint.setStyle(Paint.Style.STROKE);
        finishedPaint.setAntiAlias(true);
        finishedPaint.setStrokeWidth(finishedStrokeWidth);

        // unfinished arc paint
        unfinishedPaint = new Paint();
        unfinishedPaint.setColor(unfinishedStrokeColor);
        unfinishedPaint.setStyle(Paint.Style.STROKE);
        unfinishedPaint.setAntiAlias(true);
        unfinishedPaint.setStrokeWidth(unfinishedStrokeWidth);

        // the inner background paint
        backgroundPaint = new Paint();
        backgroundPaint.setColor(innerBackgroundColor);
        backgroundPaint.setAntiAlias(true);
    }

    public int getFinishedStrokeColor() {
        return finishedStrokeColor;
    }

    public float getFinishedStrokeWidth() {
        return finishedStrokeWidth;
    }

    public int getInnerBackgroundColor() {
        return innerBackgroundColor;
    }

    public String getInnerBottomText() {
        return innerBottomText;
    }

    public int getInnerBottomTextColor() {
        return innerBottomTextColor;
    }

    public float getInnerBottomTextSize() {
        return innerBottomTextSize;
    }

    public int getMax() {
        return max;
    }

    public String getPrefixText() {
        return prefixText;
    }

    public long getProgress() {
        return progress;
    }

    public int getStartingDegree() {
        return startingDegree;
    }

    public String getSuffixText() {
        return suffixText;
    }

    public String getText() {
        return text;
    }

    public int getTextColor() {
        return textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public int getUnfinishedStrokeColor() {
        return unfinishedStrokeColor;
    }

    public float getUnfinishedStrokeWidth() {
        return unfinishedStrokeWidth;
    }

    /**
     * Rebuilds the paints on every invalidate, so each setter's new value reaches the paints
     * before the next draw.
     */
    @Override
    public void invalidate() {
        initPaints();
        super.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // the inner circle's radius, used to draw the background
        float innerRadius = (getWidth() - Math.min(finishedStrokeWidth, unfinishedStrokeWidth) + Math.abs(finishedStrokeWidth - unfinishedStrokeWidth)) / 2;

        // init the finished rect, inset by the larger stroke width
        finishedOval.left = Math.max(finishedStrokeWidth, unfinishedStrokeWidth);
        finishedOval.top = Math.max(finishedStrokeWidth, unfinishedStrokeWidth);
        finishedOval.right = getWidth() - Math.max(finishedStrokeWidth, unfinishedStrokeWidth);
        finishedOval.bottom = getHeight() - Math.max(finishedStrokeWidth, unfinishedStrokeWidth);

        // init the unfinished rect, inset by the larger stroke width
        unfinishedOval.left = Math.max(finishedStrokeWidth, unfinishedStrokeWidth);
        unfinishedOval.top = Math.max(finishedStrokeWidth, unfinishedStrokeWidth);
        unfinishedOval.right = getWidth() - Math.max(finishedStrokeWidth, unfinishedStrokeWidth);
        unfinishedOval.bottom = getHeight() - Math.max(finishedStrokeWidth, unfinishedStrokeWidth);

        // draw the inner background
        canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, innerRadius, backgroundPaint);

        // draw the finished arc
        canvas.drawArc(finishedOval, getStartingDegree(), getProgressAngle(), false, finishedPaint);

        // draw the unfinished one
        canvas.drawArc(unfinishedOval, getStartingDegree() + getProgressAngle(), 360 - getProgressAngle(), false, unfinishedPaint);

        String text = this.text;
        // With no explicit text, it shows prefix + progress + suffix; with empty prefix and suffix
        // that is just the number, for example "3000".
        if (text == null) {
            text = prefixText + progress + suffixText;
        }
        if (!TextUtils.isEmpty(text)) {
            // Ascent is negative, so this sum is minus the text's visual height. Subtracting it
            // pushes the baseline down by half that height. Example: width 100, ascent -10 and
            // descent 3 give -7, so the baseline is at 53.5.
            float textHeight = textPaint.descent() + textPaint.ascent();
            float textBaseline = (getWidth() - textHeight) / 2.0f;
            canvas.drawText(text, (getWidth() - textPaint.measureText(text)) / 2.0f, textBaseline, textPaint);
        }

        if (!TextUtils.isEmpty(getInnerBottomText())) {
            // draw the bottom text
            innerBottomTextPaint.setTextSize(innerBottomTextSize);
            // Placed innerBottomTextOffset above the bottom edge and adjusted by half of
            // textPaint's ascent + descent.
            float bottomTextBaseline = getHeight() - innerBottomTextOffset - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(getInnerBottomText(), (getWidth() - innerBottomTextPaint.measureText(getInnerBottomText())) / 2.0f, bottomTextBaseline, innerBottomTextPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the raw size from each spec whatever its mode, so the view fills whatever size the
        // parent offers.
        int width = getMeasuredSize(widthMeasureSpec);
        int height = getMeasuredSize(heightMeasureSpec);
        setMeasuredDimension(width, height);

        // Example: a height of 100 gives 100 - 75 = 25. getHeight returns the size from the last
        // layout, so the offset is 0 on the very first measure.
        innerBottomTextOffset = getHeight() - getHeight() * 3 / 4;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Only a Bundle written by onSaveInstanceState is unpacked; any other state goes straight
        // to the superclass.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;

            this.textColor = bundle.getInt("text_color");
            this.textSize = bundle.getFloat("text_size");
            this.innerBottomTextSize = bundle.getFloat("inner_bottom_text_size");
            this.innerBottomText = bundle.getString("inner_bottom_text");
            this.innerBottomTextColor = bundle.getInt("inner_bottom_text_color");
            this.finishedStrokeColor = bundle.getInt("finished_stroke_color");
            this.unfinishedStrokeColor = bundle.getInt("unfinished_stroke_color");
            this.finishedStrokeWidth = bundle.getFloat("finished_stroke_width");
            this.unfinishedStrokeWidth = bundle.getFloat("unfinished_stroke_width");
            this.innerBackgroundColor = bundle.getInt("inner_background_color");
            // Paints are rebuilt from the restored fields before the setters run, which invalidate
            // again.
            this.initPaints();
            // setMax must run before setProgress, because setProgress wraps the value by the
            // current max.
            setMax(bundle.getInt("max"));
            setStartingDegree(bundle.getInt("starting_degree"));
            setProgress(bundle.getLong("progress"));
            this.prefixText = bundle.getString("prefix");
            this.suffixText = bundle.getString("suffix");
            this.text = bundle.getString("text");
            // Hands the nested superclass state back, so View's own state is restored as well.
            super.onRestoreInstanceState(bundle.getParcelable("saved_instance"));
            return;
        }

        super.onRestoreInstanceState(state);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // When saving is disabled, only View's state is saved and restore later takes the
        // non-Bundle path.
        if (!SaveStateConfig.enabled) {
            return super.onSaveInstanceState();
        }
        final Bundle bundle = new Bundle();
        // The keys here must match those read in onRestoreInstanceState.
        bundle.putParcelable("saved_instance", super.onSaveInstanceState());
        bundle.putInt("text_color", getTextColor());
        bundle.putFloat("text_size", getTextSize());
        bundle.putFloat("inner_bottom_text_size", getInnerBottomTextSize());
        bundle.putString("inner_bottom_text", getInnerBottomText());
        bundle.putInt("inner_bottom_text_color", getInnerBottomTextColor());
        bundle.putInt("finished_stroke_color", getFinishedStrokeColor());
        bundle.putInt("unfinished_stroke_color", getUnfinishedStrokeColor());
        bundle.putInt("max", getMax());
        bundle.putInt("starting_degree", getStartingDegree());
        bundle.putLong("progress", getProgress());
        bundle.putString("suffix", getSuffixText());
        bundle.putString("prefix", getPrefixText());
        bundle.putString("text", getText());
        bundle.putFloat("finished_stroke_width", getFinishedStrokeWidth());
        bundle.putFloat("unfinished_stroke_width", getUnfinishedStrokeWidth());
        bundle.putInt("inner_background_color", getInnerBackgroundColor());

        return bundle;
    }

    /**
     * get the size part of a measure spec
     *
     * @return real size
     */
    private int getMeasuredSize(int measureSpec) {
        int size = MeasureSpec.getSize(measureSpec);

        return size;
    }

    /***************************************************************************
     * Setters
     ************************************************************************** */

    public void setFinishedStrokeColor(int finishedStrokeColor) {
        this.finishedStrokeColor = finishedStrokeColor;
        invalidate();
    }

    public void setFinishedStrokeWidth(float finishedStrokeWidth) {
        this.finishedStrokeWidth = finishedStrokeWidth;
        this.invalidate();
    }

    public void setInnerBackgroundColor(int innerBackgroundColor) {
        this.innerBackgroundColor = innerBackgroundColor;
        invalidate();
    }

    public void setInnerBottomText(String innerBottomText) {
        this.innerBottomText = innerBottomText;
        invalidate();
    }

    public void setInnerBottomTextColor(int innerBottomTextColor) {
        this.innerBottomTextColor = innerBottomTextColor;
        this.invalidate();
    }

    public void setInnerBottomTextSize(float innerBottomTextSize) {
        this.innerBottomTextSize = innerBottomTextSize;
        this.invalidate();
    }

    public void setMax(int max) {
        // Zero or negative values are ignored, and max keeps its previous value.
        if (max > 0) {
            this.max = max;
            invalidate();
        }
    }

    public void setPrefixText(String prefixText) {
        this.prefixText = prefixText;
        invalidate();
    }

    public void setProgress(long progress) {
        this.progress = progress;
        // Progress above max wraps around: max 1000 with progress 2500 becomes 500. A value equal
        // to max stays and draws a full circle.
        if (getMax() > 0 && this.progress > getMax()) {
            this.progress %= getMax();
        }
        invalidate();
    }

    public void setStartingDegree(int startingDegree) {
        this.startingDegree = startingDegree;
        invalidate();
    }

    public void setSuffixText(String suffixText) {
        this.suffixText = suffixText;
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        this.invalidate();
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        this.invalidate();
    }

    public void setUnfinishedStrokeColor(int unfinishedStrokeColor) {
        this.unfinishedStrokeColor = unfinishedStrokeColor;
        invalidate();
    }

    public void setUnfinishedStrokeWidth(float unfinishedStrokeWidth) {
        this.unfinishedStrokeWidth = unfinishedStrokeWidth;
        this.invalidate();
    }
}
