/*
 * Empty marker type with no fields, so only its class carries meaning.
 */
package com.lorlator.chengyusuji.Event;

public class ShopUpdateEvent {
}
