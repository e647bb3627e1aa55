/*
 * Describes a client device with Lombok-generated accessors; Bean Validation rejects blank uuid,
 * model, operating system, its version and app version, reporting the message keys given.
 */
package fenlatra.dto;

import org.hibernate.validator.constraints.NotBlank;

import lombok.Data;

@Data
public class DeviceDto{

    @NotBlank(message = "fad.device.uui.empty")
    private String deviceUuid;

    private String deviceName;

    private String key;

    private String deviceToken;

    private String devicePhoneNumber;

    /**
     * Primitive booleans default to false when unset and are never null.
     */
    private boolean enabled;

    private boolean blocked;

    @NotBlank(message = "fad.device.model.empty")
    private String deviceModel;

    @NotBlank(message = "fad.device.operating.system.empty")
    private String operatingSystem;

    @NotBlank(message = "fad.device.operating.system.version.empty" )
    private String operatingSystemVersion;

    @NotBlank
    private String versionApp;

    private String operatingSystemCompilation;

}
