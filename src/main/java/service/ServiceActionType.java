package service;

/**
 * What a ServiceAction asks the push service to do.
 */
public enum ServiceActionType {
    binding
}
