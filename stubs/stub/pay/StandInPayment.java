/*
 * Stand-in for the box's payment service, which cannot be had: every purchase answers unpaid, so a
 * paid game stays locked. Nothing here posts a GamePaySuccessEvent.
 */
package stub.pay;

import com.a3733.gamebox.bean.BeanGame;

public class StandInPayment {

    /** Whether the purchase of the game went through: never. */
    public static boolean pay(BeanGame game) {
        return false;
    }
}
