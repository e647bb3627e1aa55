package fenlatra.dto;

import java.util.List;

import lombok.Data;

/**
 * The files section of control.xml: one file element for each file it declares with its size.
 */
@Data
public class FilesDto {

    private List<ControlFile> file;

}
