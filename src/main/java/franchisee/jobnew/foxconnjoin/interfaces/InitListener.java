/*
 * Callback contract reporting whether a load succeeded, or why it failed.
 */
package franchisee.jobnew.foxconnjoin.interfaces;

public interface InitListener {
    void onLoadSuccess();

    void onLoadFail(String reason);
}
