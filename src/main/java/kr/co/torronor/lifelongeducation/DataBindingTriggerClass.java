package kr.co.torronor.lifelongeducation;

/**
 * Empty marker class for data binding.
 */
public class DataBindingTriggerClass {
}
