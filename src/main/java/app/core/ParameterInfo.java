/*
 * A parameter holder whose public fields are tagged with BaseParameter.Param. They map to the keys
 * "label" and "class_name", both required, and "parameter", optional and defaulting to null.
 */
package app.core;

public final class ParameterInfo extends BaseParameter {
    @BaseParameter.Param(name = "label", required = true)
    public String label;
    @BaseParameter.Param(name = "class_name", required = true)
    public String className;
    @BaseParameter.Param(name = "parameter", required = false)
    public String parameter = null;
}
