/*
 * Entry type for GatherReport's list; it serializes FocusReport and any set ReportEvent fields.
 */
package com.caltavex.jushi.report.model;

public class GatherItem extends FocusReport {
}
