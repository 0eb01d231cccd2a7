package com.umeng.umzid.pro;

import com.soltelor.R;

/**
 * Resource ids of the base library, under their own names.
 */
public final class vz0 {

    public static final class b {
        public static final int A = R.animator.A;
    }

    public static final class f {
        public static final int Q8 = R.dimen.Q8;
        public static final int X7 = R.dimen.X7;
        public static final int a8 = R.dimen.a8;
    }

    public static final class g {
        public static final int fz = R.drawable.fz;
    }

    public static final class h {
        public static final int K0 = R.id.K0;
        public static final int R9 = R.id.R9;
        public static final int U8 = R.id.U8;
        public static final int X9 = R.id.X9;
        public static final int Y9 = R.id.Y9;
        public static final int aa = R.id.aa;
        public static final int ja = R.id.ja;
    }

    public static final class q {
        public static final int[] k7 = R.styleable.k7;
        public static final int l7 = R.styleable.k7_l7;
        public static final int m7 = R.styleable.k7_m7;
        public static final int n7 = R.styleable.k7_n7;
        public static final int o7 = R.styleable.k7_o7;
        public static final int p7 = R.styleable.k7_p7;
        public static final int q7 = R.styleable.k7_q7;
        public static final int r7 = R.styleable.k7_r7;
        public static final int s7 = R.styleable.k7_s7;
        public static final int t7 = R.styleable.k7_t7;
        public static final int[] vh = R.styleable.vh;
        public static final int wh = R.styleable.vh_wh;
        public static final int xh = R.styleable.vh_xh;
        public static final int yh = R.styleable.vh_yh;
        public static final int zh = R.styleable.vh_zh;
        public static final int[] fr = R.styleable.fr;
        public static final int gr = R.styleable.fr_gr;
        public static final int hr = R.styleable.fr_hr;
        public static final int ir = R.styleable.fr_ir;
        public static final int jr = R.styleable.fr_jr;
        public static final int kr = R.styleable.fr_kr;
        public static final int lr = R.styleable.fr_lr;
        public static final int mr = R.styleable.fr_mr;
        public static final int nr = R.styleable.fr_nr;
        public static final int or = R.styleable.fr_or;
        public static final int pr = R.styleable.fr_pr;
        public static final int qr = R.styleable.fr_qr;
        public static final int rr = R.styleable.fr_rr;
        public static final int sr = R.styleable.fr_sr;
        public static final int tr = R.styleable.fr_tr;
        public static final int ur = R.styleable.fr_ur;
        public static final int vr = R.styleable.fr_vr;
        public static final int wr = R.styleable.fr_wr;
        public static final int xr = R.styleable.fr_xr;
        public static final int yr = R.styleable.fr_yr;
        public static final int zr = R.styleable.fr_zr;
        public static final int Ar = R.styleable.fr_Ar;
        public static final int Br = R.styleable.fr_Br;
        public static final int Cr = R.styleable.fr_Cr;
        public static final int Dr = R.styleable.fr_Dr;
        public static final int[] Rr = R.styleable.Rr;
        public static final int Sr = R.styleable.Rr_Sr;
        public static final int Tr = R.styleable.Rr_Tr;
        public static final int Ur = R.styleable.Rr_Ur;
        public static final int Vr = R.styleable.Rr_Vr;
        public static final int Wr = R.styleable.Rr_Wr;
        public static final int Xr = R.styleable.Rr_Xr;
        public static final int Yr = R.styleable.Rr_Yr;
        public static final int Zr = R.styleable.Rr_Zr;
        public static final int as = R.styleable.Rr_as;
        public static final int bs = R.styleable.Rr_bs;
        public static final int cs = R.styleable.Rr_cs;
        public static final int ds = R.styleable.Rr_ds;
        public static final int es = R.styleable.Rr_es;
        public static final int fs = R.styleable.Rr_fs;
        public static final int gs = R.styleable.Rr_gs;
        public static final int hs = R.styleable.Rr_hs;
        public static final int is = R.styleable.Rr_is;
        public static final int js = R.styleable.Rr_js;
        public static final int[] ks = R.styleable.ks;
        public static final int ls = R.styleable.ks_ls;
        public static final int ms = R.styleable.ks_ms;
        public static final int ns = R.styleable.ks_ns;
        public static final int os = R.styleable.ks_os;
        public static final int ps = R.styleable.ks_ps;
        public static final int qs = R.styleable.ks_qs;
        public static final int rs = R.styleable.ks_rs;
        public static final int ss = R.styleable.ks_ss;
        public static final int ts = R.styleable.ks_ts;
        public static final int us = R.styleable.ks_us;
        public static final int vs = R.styleable.ks_vs;
        public static final int ws = R.styleable.ks_ws;
        public static final int xs = R.styleable.ks_xs;
        public static final int ys = R.styleable.ks_ys;
        public static final int zs = R.styleable.ks_zs;
        public static final int As = R.styleable.ks_As;
        public static final int Bs = R.styleable.ks_Bs;
        public static final int Cs = R.styleable.ks_Cs;
        public static final int[] Ds = R.styleable.Ds;
        public static final int Es = R.styleable.Ds_Es;
        public static final int Fs = R.styleable.Ds_Fs;
        public static final int Gs = R.styleable.Ds_Gs;
        public static final int Hs = R.styleable.Ds_Hs;
        public static final int Is = R.styleable.Ds_Is;
        public static final int Js = R.styleable.Ds_Js;
        public static final int Ks = R.styleable.Ds_Ks;
        public static final int Ls = R.styleable.Ds_Ls;
        public static final int Ms = R.styleable.Ds_Ms;
        public static final int Ns = R.styleable.Ds_Ns;
        public static final int Os = R.styleable.Ds_Os;
        public static final int Ps = R.styleable.Ds_Ps;
        public static final int Qs = R.styleable.Ds_Qs;
        public static final int Rs = R.styleable.Ds_Rs;
        public static final int Ss = R.styleable.Ds_Ss;
        public static final int Ts = R.styleable.Ds_Ts;
        public static final int Us = R.styleable.Ds_Us;
        public static final int Vs = R.styleable.Ds_Vs;
        public static final int Ws = R.styleable.Ds_Ws;
        public static final int Xs = R.styleable.Ds_Xs;
        public static final int Ys = R.styleable.Ds_Ys;
        public static final int Zs = R.styleable.Ds_Zs;
        public static final int at = R.styleable.Ds_at;
        public static final int bt = R.styleable.Ds_bt;
    }
}
