package fenlatra;

import lombok.Data;

@Data
public class ContractDataDto {

  private String idRequisitionClient;
  private String idRequisition;
  private String contractName;

}
