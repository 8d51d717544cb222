package vip;

/**
 * The VIP (paid) state may have changed; receivers read it again.
 */
public class VipChangedEvent {
}
