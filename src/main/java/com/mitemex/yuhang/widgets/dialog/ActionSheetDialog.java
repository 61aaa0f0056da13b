/*
 * Shows a bottom-anchored sheet of tappable text rows above a cancel row. The constructor reads
 * the default display. build() inflates view_actionsheet and creates the Dialog, and it must run
 * before setTitle, setCancelable or setCanceledOnTouchOutside, which use those objects. addItem
 * queues entries. show() turns the queued entries into row views and then displays the dialog.
 * Tapping a row passes its 1-based position to that row's listener and dismisses the dialog. The
 * cancel row calls cancelListener, if set, and then dismisses.
 */
package com.mitemex.yuhang.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mitemex.yuhang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * ActionSheet风格页面弹窗
 */
public class ActionSheetDialog {
    public Context context;
    public Dialog dialog;
    public TextView titleView, cancelView;
    public ScrollView scrollView;
    public LinearLayout itemContainer;
    public Display display;
    /**
     * Set only by setTitle. addItemViews reads it to pick row backgrounds, because a visible title
     * takes the place of the top rounded row.
     */
    public boolean hasTitle = false;

    /**
     * Stays null until the first addItem. Entries are never removed, so every show lists all of
     * them.
     */
    public List<ActionItem> items;
    /**
     * Assigned directly. The cancel row skips it when null and dismisses in either case.
     */
    public OnCancelListener cancelListener;

    public ActionSheetDialog(Context context) {
        this.context = context;
        WindowManager systemService = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = systemService.getDefaultDisplay();
    }

    public ActionSheetDialog build() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_actionsheet, null);

        // Stretches the sheet to the full display width.
        view.setMinimumWidth(display.getWidth());

        scrollView = view.findViewById(R.id.sLayout_content);
        itemContainer = view.findViewById(R.id.lLayout_content);
        titleView = view.findViewById(R.id.txt_title);
        cancelView = view.findViewById(R.id.txt_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
                dialog.dismiss();
            }
        });

        // Created only after the content view is wired. Methods that touch dialog fail before
        // build() has run.
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // Left and bottom gravity with zero offsets pin the window to the bottom-left corner, so
        // together with the minimum width it fills the bottom edge.
        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);
        return this;
    }

    public ActionSheetDialog setTitle(String title) {
        hasTitle = true;
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
        return this;
    }

    /**
     * Requires build() to have run, because dialog is created there.
     */
    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * @param title     选项标题
     * @param color     对应颜色
     * @param clickList 回调
     */
    public ActionSheetDialog addItem(String title, SheetItemColor color,
                                     OnItemClickListener clickList) {
        // Duplicate titles are allowed, and each entry becomes its own row.
        if (items == null) {
            items = new ArrayList<ActionItem>();
        }
        items.add(new ActionItem(title, color, clickList));
        return this;
    }

    public final void addItemViews() {
        // Rows from an earlier show are dropped before the list is added again.
        itemContainer.removeAllViews();
        if (items != null && items.size() > 0) {
            int size = items.size();
            // 显示不完 处理ScrollView
            if (size >= 7) {
                // With 7 or more rows, the scroll area is capped at half the display height. On a
                // display 1920 px tall the cap is 960 px, and the rows scroll within it.
                LayoutParams params = (LayoutParams) scrollView.getLayoutParams();
                params.height = display.getHeight() / 2;
                scrollView.setLayoutParams(params);
            }

            // Counts from 1 so that index, the value given to the listener, runs from 1 to size.
            // The list itself is read at i - 1.
            for (int i = 1; i <= size; i++) {
                final int index = i;
                ActionItem item = items.get(i - 1);
                String title = item.name;
                SheetItemColor color = item.color;
                final OnItemClickListener listener = item.listener;

                TextView textView = new TextView(context);
                textView.setText(title);
                textView.setTextSize(19f);
                textView.setGravity(Gravity.CENTER);

                // 背景图片
                if (size == 1) {
                    if (hasTitle) {
                        textView.setBackgroundResource(R.drawable.action_sheet_bottom);
                    } else {
                        textView.setBackgroundResource(R.drawable.action_sheet_single);
                    }
                } else {
                    if (hasTitle) {
                        if (i >= 1 && i < size) {
                            textView.setBackgroundResource(R.drawable.action_sheet_middle);
                        } else {
                            textView.setBackgroundResource(R.drawable.action_sheet_bottom);
                        }
                    } else {
                        if (i == 1) {
                            textView.setBackgroundResource(R.drawable.action_sheet_top);
                        } else if (i < size) {
                            textView.setBackgroundResource(R.drawable.action_sheet_middle);
                        } else {
                            textView.setBackgroundResource(R.drawable.action_sheet_bottom);
                        }
                    }
                }

                // 字体颜色
                if (color == null) {
                    textView.setTextColor(Color.parseColor(SheetItemColor.Blue.getName()));
                } else {
                    textView.setTextColor(Color.parseColor(color.getName()));
                }

                // 高度
                float scale = context.getResources().getDisplayMetrics().density;
                // Converts 48 dp to pixels, rounding by adding 0.5 before truncation. At density
                // 1.5, 72 + 0.5 = 72.5, which truncates to 72 px.
                int height = (int) (48 * scale + 0.5f);
                textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));

                // 点击事件
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener runs before the dismiss, with the same 1-based position the
                        // loop assigned.
                        listener.onItemClick(index);
                        dialog.dismiss();
                    }
                });

                itemContainer.addView(textView);
            }
        }
    }

    public void show() {
        // Each call rebuilds the item rows in the container.
        addItemViews();
        dialog.show();
    }

    /**
     * 选项字体颜色枚举
     */
    public enum SheetItemColor {
        /**
         * Each constant carries a hex color string that Color.parseColor converts when a row is
         * built.
         */
        Blue("#037BFF"), Red("#CE2425"), Black3("#333333");

        private String name;

        private SheetItemColor(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        /**
         * Changes the color of a shared enum constant, which affects every later row that uses
         * that constant.
         */
        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * One queued row: its text, its optional color and the listener its tap calls.
     */
    public class ActionItem {
        public String name;
        public SheetItemColor color;
        public OnItemClickListener listener;

        public ActionItem(String title, SheetItemColor color, OnItemClickListener listener) {
            this.name = title;
            this.color = color;
            this.listener = listener;
        }
    }

    public interface OnItemClickListener {
        /**
         * which is the 1-based position of the tapped row.
         */
        void onItemClick(int which);
    }

    public interface OnCancelListener {
        void onCancel();
    }
}
