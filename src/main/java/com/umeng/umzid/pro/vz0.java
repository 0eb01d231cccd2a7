package com.umeng.umzid.pro;

import com.soltelor.R;

/**
 * Resource ids of the base library, under their own names.
 */
public final class vz0 {

    public static final class h {
        public static final int K0 = R.id.K0;
        public static final int R9 = R.id.R9;
        public static final int U8 = R.id.U8;
        public static final int X9 = R.id.X9;
        public static final int Y9 = R.id.Y9;
        public static final int aa = R.id.aa;
        public static final int ja = R.id.ja;
    }
}
