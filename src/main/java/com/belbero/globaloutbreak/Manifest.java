/*
 * Holds the name of the package's cloud-to-device messaging permission.
 */
package com.belbero.globaloutbreak;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.belbero.globaloutbreak.permission.C2D_MESSAGE";
  }
}
