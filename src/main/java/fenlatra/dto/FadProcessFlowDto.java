/*
 * Pairs a process id with a numeric process type.
 */
package fenlatra.dto;

import lombok.Data;

@Data
public class FadProcessFlowDto {

    private String processId;

    private Integer processType;

}
