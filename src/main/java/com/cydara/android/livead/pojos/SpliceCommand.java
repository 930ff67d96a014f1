/*
 * Empty base type for splice commands; TimeSignal extends it so both share one type.
 */
package com.cydara.android.livead.pojos;

public class SpliceCommand {
}
