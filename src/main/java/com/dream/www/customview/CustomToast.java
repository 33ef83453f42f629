/*
 * Builds a toast shown at the top of the screen, with a view inflated from a layout, widened to
 * the screen width, and given a window animation chosen by the caller. The animation is set by
 * reading Toast's private mTN field and its mParams window parameters through reflection. If
 * either is absent or the lookup throws, the toast keeps its default animation and is still
 * returned.
 */
package com.dream.www.customview;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dream.www.R;
import com.dream.www.utils.MoneyUtils;

import java.lang.reflect.Field;

public class CustomToast extends Toast {
    public CustomToast(Context context) {
        super(context);
    }


    public static Toast makeCustomToast(Context context, CharSequence msg, int duration, int animId){

        Toast toast = Toast.makeText(context,msg,duration);
        toast.setDuration(duration);

        LayoutInflater inflater = LayoutInflater.from(context);
        // The context must be an Activity because it is cast to get the screen width, which sizes
        // the message row.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(MoneyUtils.getScreenWidth((Activity) context), LinearLayout.LayoutParams.MATCH_PARENT);
        View view = inflater.inflate(R.layout.item_snackbarerror,null);
        TextView tv = (TextView) view.findViewById(R.id.tv_message);
        LinearLayout lin = (LinearLayout) view.findViewById(R.id.lin);
        lin.setLayoutParams(layoutParams);
        toast.setGravity(Gravity.TOP,0,0);
        tv.setText(msg);
        toast.setView(view);
        try{
            Object mTN=getFieldValue(toast,"mTN");
            if(mTN!=null){
                Object mParams=getFieldValue(mTN,"mParams");
                if(mParams!=null&&mParams instanceof WindowManager.LayoutParams){
                    WindowManager.LayoutParams params=(WindowManager.LayoutParams)mParams;
                    params.windowAnimations=animId;//设置你定义好的Toast动画，不设置时使用默认动画
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        return toast;
    }

    /**
     * Searches only fields declared on the object's exact class, not inherited ones; an unknown
     * name throws NoSuchFieldException rather than returning null.
     */
    private static Object getFieldValue(Object o,String name) throws NoSuchFieldException, IllegalAccessException {
        Field f=o.getClass().getDeclaredField(name);
        Object out=null;
        if(f!=null){
            f.setAccessible(true);
            out=f.get(o);
        }
        return out;
    }
}
