/*
 * Callback contract for an operation that reports success, failure reason and progress messages.
 */
package franchisee.jobnew.foxconnjoin.interfaces;

public interface CompressListener {
    void onExecSuccess(String message);

    void onExecFail(String reason);

    void onExecProgress(String message);

}
