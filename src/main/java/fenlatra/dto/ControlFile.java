package fenlatra.dto;

import javax.validation.constraints.NotNull;

import lombok.Data;

/**
 * A file declared in control.xml with its size in bytes.
 */
@Data
public class ControlFile {

    @NotNull private String name;

    @NotNull private Long sizeBytes;

}
