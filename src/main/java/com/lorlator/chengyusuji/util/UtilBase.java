/*
 * Empty abstract type with no members to inherit.
 */
package com.lorlator.chengyusuji.util;

public abstract class UtilBase {

}
