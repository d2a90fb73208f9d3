/*
 * Names the cloud file messages: write and read requests, plus a read response.
 */
package solrolix;

public enum FileManagerEnums
{
    REQUEST_WRITE_TO_CLOUD,
    REQUEST_READ_FROM_CLOUD,
    RESPONSE_READ_FROM_CLOUD
}
