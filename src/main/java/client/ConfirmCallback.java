/*
 * Callback that receives whether a confirmation was accepted, along with an integer id.
 */
package client;

public interface ConfirmCallback {
    void confirmClicked(boolean confirmed, int id);
}
