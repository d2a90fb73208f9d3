/*
 * Holds the name of the app's custom C2D_MESSAGE permission as a constant.
 */
package org.libsdl.app;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.matific.TempleOfMirrors.permission.C2D_MESSAGE";
  }
}
