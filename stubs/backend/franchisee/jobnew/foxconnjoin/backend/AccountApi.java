/*
 * Stub backend (see StubBackend): account, wallet, bank cards, addresses, messages, settings and feedback.
 */
package franchisee.jobnew.foxconnjoin.backend;

public class AccountApi {

    static void register(final StubBackend b) {
    }
}
