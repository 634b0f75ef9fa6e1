/*
 * Mutable holder for screen width and height, both zero until assigned.
 */
package franchisee.jobnew.foxconnjoin.constant;

public class ScreenSize {

    public int screenW = 0;
    public int screenH = 0;
}
