package evrilio.common.task;

/** Shared board handed to the steps of a task (the result managers' decoding receives one). */
public class Whiteboard {
}
