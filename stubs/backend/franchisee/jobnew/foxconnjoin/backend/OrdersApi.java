/*
 * Stub backend (see StubBackend): parts orders and after-sales (franchiseeOrder/*).
 */
package franchisee.jobnew.foxconnjoin.backend;

public class OrdersApi {

    static void register(final StubBackend b) {
    }
}
