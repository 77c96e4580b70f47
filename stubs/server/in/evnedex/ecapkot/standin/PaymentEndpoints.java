/*
 * Part of the stand-in for the restaurant's server (see StandInServer): Loyalty points, the card-payment service and the SMS gateway (both stand-ins: no card is charged, no SMS is sent).
 */
package in.evnedex.ecapkot.standin;

final class PaymentEndpoints {
    private PaymentEndpoints() {
    }

    static void register(StandInServer s) {
    }
}
