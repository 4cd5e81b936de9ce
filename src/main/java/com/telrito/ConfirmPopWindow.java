/*
 * A popup window that inflates the confirm_dialog layout and shows a loading image. The
 * constructor stores the context and activity, then initalize sets the inflated view as content,
 * applies the window settings in initWindow, and finds the loading ImageView. runLoding and
 * showAtBottom both use that state, so they only work after construction has finished.
 */
package com.telrito;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telrito.scanmantest.R;

public class ConfirmPopWindow extends PopupWindow {
    private OnDialogClickListener dialogClickListener;
    private ImageView lodingview;
    private Activity activity;
    private Context context;

    public TextView titleTv, contentTv;

    /**
     * The context supplies the inflater and the screen metrics, so initalize runs only after both
     * fields are assigned.
     */
    public ConfirmPopWindow(Context context, Activity ac) {
        super(context);
        this.context = context;
        this.activity = ac;
        this.initalize();
    }

    private void initWindow() {
        // A transparent drawable lets the layout's own background show around its edges.
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        setBackgroundDrawable(dw);

        // 设置弹出窗体的高和宽
        setWidth((int) (context.getResources().getDisplayMetrics().widthPixels * 0.8));
        // The width is 80% of the screen width, cast down to whole pixels. The height follows the
        // content.
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        // The popup neither takes focus nor reacts to touches outside its bounds.
        setFocusable(false);
        setOutsideTouchable(false);

        // update() applies the changed settings if the window is already showing.
        update();
    }

    private void initalize() {
        // With a null parent, the root layout's own layout params are ignored.
        View view = LayoutInflater.from(context).inflate(R.layout.confirm_dialog, null);
        this.setContentView(view);
        initWindow();
        // The lookup runs against the inflated view after it is set as content. runLoding depends
        // on this field being non-null.
        this.lodingview = view.findViewById(R.id.lodingview);



    }

    /**
     * Each pass of the 0–8 loop sets the image for matching indices in the same call. The last one
     * set is loading8, at i == 8.
     */
    public void runLoding(){
        for (int i = 0; i <9; i++) {
            if ( i == 0){
                lodingview.setImageResource(R.mipmap.loading1);
            }
            if ( i == 1){
                lodingview.setImageResource(R.mipmap.loading2);
            }
            if ( i == 2){
                lodingview.setImageResource(R.mipmap.loading3);
            }
            if ( i == 3){
                lodingview.setImageResource(R.mipmap.loading4);
            }
            if ( i == 4){
                lodingview.setImageResource(R.mipmap.loading5);
            }

            if ( i == 6){
                lodingview.setImageResource(R.mipmap.loading7);
            }
            if ( i == 8){
                lodingview.setImageResource(R.mipmap.loading8);
            }

        }


    }






    public interface OnDialogClickListener {
        void onCancelClick();
        void onOKClick();

    }

    public void setOnDialogClickListener(
            OnDialogClickListener dialogClickListener) {
        this.dialogClickListener = dialogClickListener;
    }

    /**
     * The x offset is |anchor width − popup width| / 2, and the popup sits 20 px below the anchor.
     * For example, a 1000 px anchor and an 800 px popup give an offset of 100, which centres the
     * popup under the anchor.
     */
    public void showAtBottom(View v) {
        this.showAsDropDown(v, Math.abs(v.getWidth() - this.getWidth())/2, 20);
    }
}
