package com.prilador.wtf;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="prilador.prilador.wtf.permission.C2D_MESSAGE";
    }
}
