package app.res;

/**
 * The fields are not final, so they are not constant expressions and any code may reassign them.
 * Values rise in declaration order, with gaps between some of them. NotificationFragment inflates
 * K as its view, with attachToRoot false.
 */
public abstract class LayoutRes {

    public static int a = 2131492893;
    public static int b = 2131492894;
    public static int c = 2131492895;
    public static int d = 2131492898;
    public static int e = 2131492899;
    public static int f = 2131492900;
    public static int g = 2131492917;
    public static int h = 2131492918;
    public static int i = 2131492919;
    public static int j = 2131492920;
    public static int k = 2131492921;
    public static int l = 2131492922;
    public static int m = 2131492923;
    public static int n = 2131492924;
    public static int o = 2131492925;
    public static int p = 2131492926;
    public static int q = 2131492927;
    public static int r = 2131492928;
    public static int s = 2131492929;
    public static int t = 2131492930;
    public static int u = 2131492931;
    public static int v = 2131492934;
    public static int w = 2131492935;
    public static int x = 2131492936;
    public static int y = 2131492937;
    public static int z = 2131492953;
    public static int A = 2131492959;
    public static int B = 2131492960;
    public static int C = 2131492961;
    public static int D = 2131492962;
    public static int E = 2131492977;
    public static int F = 2131492978;
    public static int G = 2131492979;
    public static int H = 2131492980;
    public static int I = 2131493020;
    public static int J = 2131493021;
    public static int K = 2131493022;
    public static int L = 2131493023;
    public static int M = 2131493025;
    public static int N = 2131493026;
    public static int O = 2131493027;
    public static int P = 2131493028;
    public static int Q = 2131493029;
    public static int R = 2131493030;
    public static int S = 2131493031;
    public static int T = 2131493035;
    public static int U = 2131493037;
    public static int V = 2131493038;
    public static int W = 2131493039;
    public static int X = 2131493040;
    public static int Y = 2131493041;
    public static int activityMain = app.res.R.layout.activity_main;

}
