// Small replacement for the unavailable Android-PickerView library: a bottom dialog with one or two android.widget.NumberPicker wheels.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.Arrays;
import java.util.List;

public class OptionsPickerView<T> {

    private final Dialog dialog;
    private final NumberPicker picker1;
    private final NumberPicker picker2;
    private List<? extends List<? extends T>> options2Items;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, String titleText,
                             int textColorCenter, int contentTextSize, int dividerColor) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        picker1 = newPicker(context, textColorCenter, contentTextSize, dividerColor);
        picker2 = newPicker(context, textColorCenter, contentTextSize, dividerColor);
        // The second wheel lists the children of the item chosen on the first.
        picker1.setOnValueChangedListener((picker, oldVal, newVal) -> fillSecond(newVal));

        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        TextView cancel = new TextView(context);
        cancel.setText(android.R.string.cancel);
        cancel.setPadding(pad, pad, pad, pad);
        cancel.setOnClickListener(v -> dialog.dismiss());
        TextView title = new TextView(context);
        title.setText(titleText);
        title.setGravity(Gravity.CENTER);
        TextView confirm = new TextView(context);
        confirm.setText(android.R.string.ok);
        confirm.setPadding(pad, pad, pad, pad);
        confirm.setOnClickListener(v -> {
            dialog.dismiss();
            // The third level is always reported as 0 because this stub has no third wheel, unlike
            // the library, whose three-list setPicker fills one.
            listener.onOptionsSelect(picker1.getValue(), options2Items == null ? 0 : picker2.getValue(), 0, v);
        });
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirm);

        LinearLayout wheels = new LinearLayout(context);
        wheels.addView(picker1, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(picker2, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(bar);
        root.addView(wheels);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private static NumberPicker newPicker(Context context, int textColor, int textSizeSp, int dividerColor) {
        Paint divider = new Paint();
        divider.setColor(dividerColor);
        // The wheel shows three rows; the lines are drawn above and below the middle, selected one.
        NumberPicker picker = new NumberPicker(context) {
            @Override
            protected void onDraw(Canvas canvas) {
                super.onDraw(canvas);
                float line = getResources().getDisplayMetrics().density;
                canvas.drawRect(0, getHeight() / 3f - line, getWidth(), getHeight() / 3f, divider);
                canvas.drawRect(0, getHeight() * 2 / 3f, getWidth(), getHeight() * 2 / 3f + line, divider);
            }
        };
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        picker.setWrapSelectorWheel(false);
        // Below API 29 the wheels keep NumberPicker's default text colour and size, so
        // setTextColorCenter and setContentTextSize only take effect from Android 10; the library
        // applies them on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            picker.setSelectionDividerHeight(0);
            picker.setTextColor(textColor);
            picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp,
                    context.getResources().getDisplayMetrics()));
        }
        return picker;
    }

    /** One wheel when options2Items is null, else two: options2Items.get(i) belongs to options1Items.get(i). */
    public void setPicker(List<? extends T> options1Items, List<? extends List<? extends T>> options2Items) {
        this.options2Items = options2Items;
        setItems(picker1, options1Items);
        picker2.setVisibility(options2Items == null ? View.GONE : View.VISIBLE);
        fillSecond(0);
    }

    private void fillSecond(int index) {
        if (options2Items != null) {
            setItems(picker2, index < options2Items.size() ? options2Items.get(index) : null);
        }
    }

    /** An empty or missing list shows one blank row (NumberPicker needs one), picked as index 0. */
    private static void setItems(NumberPicker picker, List<?> items) {
        String[] texts = new String[Math.max(items == null ? 0 : items.size(), 1)];
        Arrays.fill(texts, "");
        for (int i = 0; items != null && i < items.size(); i++) {
            Object item = items.get(i);
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(texts.length - 1);
        picker.setDisplayedValues(texts);
        picker.setValue(0);
    }

    public void show() {
        dialog.show();
    }
}
