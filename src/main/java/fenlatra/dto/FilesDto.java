package fenlatra.dto;

import java.util.List;

import lombok.Data;

/**
 * The files section of control.xml: one file element for each file of the fad-one tar.
 */
@Data
public class FilesDto {

    private List<ControlFile> file;

}
