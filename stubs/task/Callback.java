// Stands in for the analytics SDK's task callback: a unit of work its TaskThreadManager runs.
package task;

public interface Callback extends Runnable {
}
