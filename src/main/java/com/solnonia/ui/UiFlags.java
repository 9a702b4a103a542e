package com.solnonia.ui;

/**
 * Feature and guide flags sent by the server in reply 7816, in wire order B D E F G H I J K L M N O P Q R S U W C.
 * D, E, I, N open side-menu items 157, 152, 155, 154 and J, K toolbar items 104, 109; the screens and
 * quest types those items lead to are gated by the same flag.
 */
public final class UiFlags {
    public static boolean flagA;
    public static boolean flagB;
    public static boolean flagC;
    public static boolean flagD;
    public static boolean flagE;
    public static boolean flagF;
    public static boolean flagG;
    public static boolean flagH;
    public static boolean flagI;
    public static boolean flagJ;
    public static boolean flagK;
    public static boolean flagL;
    public static boolean flagM;
    public static boolean flagN;
    public static boolean flagO;
    public static boolean flagP;
    public static boolean flagQ;
    public static boolean flagR;
    public static boolean flagS;
    public static boolean flagU;
    public static boolean flagW;
    public static boolean hidden;
    public static boolean recruitEnabled;

    private UiFlags() {
    }
}
