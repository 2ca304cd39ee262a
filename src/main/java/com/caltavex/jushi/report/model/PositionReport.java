package com.caltavex.jushi.report.model;

/**
 * Adds no fields. It only gives ReportFactory.create a distinct type.
 */
public class PositionReport extends FocusReport {
}
