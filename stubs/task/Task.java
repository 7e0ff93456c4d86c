// Stands in for the analytics SDK's task: work that returns a result when executed.
package task;

public interface Task {
    Object execute();
}
