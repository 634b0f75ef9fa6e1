/*
 * Holds the app's single custom permission name as a string constant.
 */
package franchisee.jobnew.foxconnjoin;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "franchisee.jobnew.foxconnjoin.permission.JPUSH_MESSAGE";
  }
}
