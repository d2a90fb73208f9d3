/*
 * Holds a single command constant; the trailing comma after it is legal Java.
 */
package solrolix;

public enum ToolboxRunnerManagerEnums
{
    //COMMANDS
    CMD_START_EPISODE,
}
