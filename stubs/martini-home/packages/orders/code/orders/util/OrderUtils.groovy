package orders.util

/** Helpers for the order services. */
class OrderUtils {

    static void validate(Map order) {
        if (!order?.customerId) {
            throw new IllegalArgumentException('An order needs a customer')
        }
        if (!order.items) {
            throw new IllegalArgumentException('An order needs at least one item')
        }
    }

    static String newOrderId() {
        'ORD-' + System.currentTimeMillis()
    }
}
