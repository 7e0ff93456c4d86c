// Stand-in for the phone maker's dynamic animation library (com.hihonor.dynamicanimation), class
// shortened to d_2: the view properties an animation can drive (like AndroidX's DynamicAnimation
// constants): s/t scale x/y, u/v/w translation x/y/z, x rotation, A alpha.
package com.hihonor.dynamicanimation;

import android.view.View;

public abstract class d_2 {
    public static final f_2<View> s = new f_2<View>("scaleX") {
        @Override
        public float getValue(View view) {
            return view.getScaleX();
        }

        @Override
        public void setValue(View view, float value) {
            view.setScaleX(value);
        }
    };

    public static final f_2<View> t = new f_2<View>("scaleY") {
        @Override
        public float getValue(View view) {
            return view.getScaleY();
        }

        @Override
        public void setValue(View view, float value) {
            view.setScaleY(value);
        }
    };

    public static final f_2<View> u = new f_2<View>("translationX") {
        @Override
        public float getValue(View view) {
            return view.getTranslationX();
        }

        @Override
        public void setValue(View view, float value) {
            view.setTranslationX(value);
        }
    };

    public static final f_2<View> v = new f_2<View>("translationY") {
        @Override
        public float getValue(View view) {
            return view.getTranslationY();
        }

        @Override
        public void setValue(View view, float value) {
            view.setTranslationY(value);
        }
    };

    public static final f_2<View> w = new f_2<View>("translationZ") {
        @Override
        public float getValue(View view) {
            return view.getTranslationZ();
        }

        @Override
        public void setValue(View view, float value) {
            view.setTranslationZ(value);
        }
    };

    public static final f_2<View> x = new f_2<View>("rotation") {
        @Override
        public float getValue(View view) {
            return view.getRotation();
        }

        @Override
        public void setValue(View view, float value) {
            view.setRotation(value);
        }
    };

    public static final f_2<View> A = new f_2<View>("alpha") {
        @Override
        public float getValue(View view) {
            return view.getAlpha();
        }

        @Override
        public void setValue(View view, float value) {
            view.setAlpha(value);
        }
    };

    protected d_2() {
    }
}
