package ralnenex;

import java.util.Date;

public class Architecture
{
    int TRUE_FFC=1;
    int LSIZE=weights_loader.SZ;
    int Flatten_FMAPS;
    String DeviceName=main.Device;
    int TNOC=0;
    String Concatenation;
    String LAYER_INDEX="1",INDEX="1";
    String LAYER_NAME;
    int CONV_INDEX=1,POOL_INDEX=1,FC_INDEX=1,INPUT_DEPTH;
    boolean GRAY=GRAY();
    int PERCISION=Integer.parseInt(weights_loader.loaded_weights[LSIZE-1][0][0][3]);
    int CLASSES=Integer.parseInt(weights_loader.configuration_table[3][0]);
    int WEIGHT_SIZE=(Integer.parseInt(weights_loader.loaded_weights[LSIZE-1][0][0][0]));
    int BIASES_SIZE=(Integer.parseInt(weights_loader.loaded_weights[LSIZE-1][0][0][1]));
    
    int LastP_IMSIZE=model.IMSIZE();
    
    int Flatten_Flag=1,PADDING,STRIDE,F_MAPS,F_SIZE,PF_SIZE, PF_X2_SIZE;

    int IMAGE_WIDTH=(Integer.parseInt(weights_loader.configuration_table[1][0]));
    int VALID_LOCAL_PIX = IMAGE_WIDTH;
    String DOUT_WIDTH=OUTPUT_SIZE();
    int VALID_CYCLES,STRIDE_CYCLES,ADD_TREE_DEPTH=ATDEPTH(),FIFO_DEPTH,USED_FIFOS,VALID_IN_PIX;
    int P_FMAP,BASE_DIN_WIDTH=LDW();
    int DIN_WIDTH=8;
    int MULT_SIZE=DIN_WIDTH+WEIGHT_SIZE;
    int MULT_SUM_SIZE=DIN_WIDTH+2+WEIGHT_SIZE;
    int BIAS_SIZE=pre_mult_1st() + ADD_TREE_DEPTH + 1; 
    int LOCAL_OUTPUT=BIAS_SIZE;
    int IMAGE_SIZE=IMAGE_WIDTH*IMAGE_WIDTH;
    int INNER_PXL_SUM,SUMMED_PXLS_SZ=0;
    boolean FIRST_FC=true;

    private String OUTPUT_SIZE()
    {
        int OUT_SIZE=0;
        boolean F_FC=false;
        if(GRAY==true) INPUT_DEPTH=8; else INPUT_DEPTH=11;
        int WANDB= WEIGHT_SIZE+1;
        F_SIZE=(Integer.parseInt(weights_loader.configuration_table[5][2]));
        STRIDE=(Integer.parseInt(weights_loader.configuration_table[5][4]));
        OUT_SIZE=OUT_SIZE + INPUT_DEPTH + ATDEPTH() + WANDB;
        VALID_LOCAL_PIX=(((VALID_LOCAL_PIX-F_SIZE)/STRIDE) + 1);
        for (int i=1;i<Integer.parseInt(weights_loader.configuration_table[0][0]);i++)
        {
            STRIDE=(Integer.parseInt(weights_loader.configuration_table[5+i][4]));
            F_SIZE=(Integer.parseInt(weights_loader.configuration_table[5+i][2]));
            F_MAPS=(Integer.parseInt(weights_loader.configuration_table[5+i-1][1]));
            PF_SIZE=(Integer.parseInt(weights_loader.configuration_table[5+i-1][2]));
            PF_X2_SIZE=LastP_IMSIZE*LastP_IMSIZE;
            if(weights_loader.configuration_table[5+i][0].equals("Pooling"))//POOLING layers
            {
                VALID_LOCAL_PIX=(((VALID_LOCAL_PIX-F_SIZE)/STRIDE) + 1);
                
                System.out.println("OUTSIZE --> " + Integer.toString(OUT_SIZE));
                System.out.println("VALID_LOCAL_PIX @layer_"+Integer.toString(i+1)+"--> "+Integer.toString(VALID_LOCAL_PIX));
              
            }
            
            else
            {

            if(weights_loader.configuration_table[5+i][0].equals("Convolution"))
            {
            	OUT_SIZE=OUT_SIZE +WANDB + ATDEPTH()+ IDFM(0);
            	VALID_LOCAL_PIX=(((VALID_LOCAL_PIX-F_SIZE)/STRIDE) + 1);
            }
            else
            {
            	// the first fully connected layer takes the flattened input
            	if (F_FC==false)
            	{
            		OUT_SIZE=OUT_SIZE +WANDB +PF_X2_SIZE+IDFM(1);
                	F_FC=true;
            		
            	}
            	
            	else
                {
                	OUT_SIZE=OUT_SIZE +WANDB +IDFM(0);
                	
                }
            }
            
            }//else
            
        }
        String OUTPUT_SZ=Integer.toString(OUT_SIZE);
        F_FC=false;
        VALID_LOCAL_PIX = IMAGE_WIDTH;
        F_MAPS=(Integer.parseInt(weights_loader.configuration_table[5][1]));
        F_SIZE=(Integer.parseInt(weights_loader.configuration_table[5][2]));
    return OUTPUT_SZ;
    }

    public static void table_parameters(String table_p[][])
    {
        weights_loader.configuration_table=table_p;
    }
    public static void weights_biases(String loaded_w[][][][])
    {
        weights_loader.loaded_weights=loaded_w;
    }

    private boolean GRAY()
    {
        boolean GRAY=false;
        if (weights_loader.configuration_table[2][0].equals("Grayscale"))
        {
            GRAY=true;
        }
        return GRAY;
    }

    private int pre_mult_1st()
    {
        int SIZE=0;
        if(GRAY!=true)
        {
            SIZE= MULT_SUM_SIZE;
        }
        else SIZE= MULT_SIZE;
        System.out.println(Integer.toString(SIZE)+"--> This is my SIZE SIZE");
        return SIZE;
    }


    private int LDW()
    {
        int temp;
        if(INDEX.equals("1"))
        {
            if (weights_loader.configuration_table[2][0].equals("Grayscale"))
            {
                temp=8;
                INPUT_DEPTH=1;
                System.out.println("Check this: "+weights_loader.configuration_table[2][0]);
            }else {temp=(24);INPUT_DEPTH=3; System.out.println("Check this: "+weights_loader.configuration_table[2][0]);}
        }else {temp=LOCAL_OUTPUT +IDFM(0);}

        return temp;
    }

    // number of halvings of F_SIZE*F_SIZE until it drops to 1 (adder tree depth)
    private int ATDEPTH()
    {
        int cnt=0;
        int a=F_SIZE;
        a=a*a;
        double res=a;
        for (int i=0;i<a;i++)
        {
            res=res/2.0;
            Math.ceil(res);
            cnt++;
            if(res<=1) break;
        }
        return cnt;
    }


    private int P_MAP_DEPTH()
    {
        int cnt=0;
        int indx= 5 + Integer.parseInt(INDEX) -1;
        int a=(Integer.parseInt(weights_loader.configuration_table[indx-1][1]));
        double res=a;

        for (int i=0;i<a;i++)
        {
            res=res/2.0;
            Math.ceil(res);
            cnt++;
            if(res<=1) break;
        }
        return cnt;
    }

   private int IDFM(int Flatten)
   {
       int cnt=0;
       int a;
       if (Flatten==1)
       {
           a=Flatten_FMAPS;
       }
       else a=F_MAPS;

       double res=a;
       for (int i=0;i<a;i++)
       {
           res=res/2.0;
           Math.ceil(res);
           cnt++;
           if(res<=1) break;
       }
       return cnt;
   }

    private int FC_IDPTH(int IMG_WID)
    {
        int cnt=0;
        int a=IMG_WID;
        a=a*a;
        double res=a;
        for (int i=0;i<a;i++)
        {
            res=res/2.0;
            Math.ceil(res);
            cnt++;
            if(res<=1) break;
        }
        return cnt;
    }

    private String tm_describe()
    {
        Date cur_date=new Date();
        String DESCRIBE;
        DESCRIBE="------------------------------------------HEADER START\"------------------------------------------\n"
        +"--THIS FILE WAS GENERATED USING HIGH LANGUAGE DESCRIPTION TOOL DESIGNED BY: ALEX MORGAN\n"
        +"--TOOL VERSION: 0.1\n--GENERATION DATE/TIME:"+cur_date
        +"\n------------------------------------------HEADER END\"-------------------------------------------\n\n\n\n"
        +"-----------------------------DESCRIPTION AND LIBRARY DECLARATION-START-----------------------------\n"
        +"-- Naming Conventions:\n"
        +"--   active low signals:                    \"*_n\"\n"
        +"--   clock signals:                         \"clk\", \"clk_div#\", \"clk_#x\"\n"
        +"--   reset signals:                         \"rst\", \"rst_n\"\n"
        +"--   generics:                              \"C_*\"\n"
        +"--   user defined types:                    \"*_TYPE\"\n"
        +"--   state machine next state:              \"*_ns\"\n"
        +"--   state machine current state:           \"*_cs\"\n"
        +"--   combinatorial signals:                 \"*_com\"\n"
        +"--   pipelined or register delay signals:   \"*_d#\"\n"
        +"--   counter signals:                       \"*cnt*\"\n"
        +"--   clock enable signals:                  \"*_ce\"\n"
        +"--   internal version of output port:       \"*_i\"\n"
        +"--   device pins:                           \"*_pin\"\n"
        +"--   ports:                                 \"- Names begin with Uppercase\"\n"
        +"--   processes:                             \"*_PROCESS\"\n"
        +"--   component instantiations:              \"<ENTITY_>I_<#|FUNC>\"\n"
        +"-----------------------------------------------------------------------------------------------------\n\n"
        +"-- Engineer:       Alex Morgan\n"
        +"-- Design Name:    HDL GENERATION - CONV LAYER \n"
        +"-- Module Name:    CONV_1 - Behavioral \n"
        +"-- Project Name:   CNN accelerator\n"
        +"-- Target Devices: "+DeviceName+"\n"
        +"-- Description: \n"
        +"-- Dependencies: \n"
        +"-- Revision:0.010 \n\n\n"
                +"library ieee;\nuse ieee.std_logic_1164.all;\nuse IEEE.std_logic_arith.all;\n"
                    +"-------------------------------------------------------------------------------------\n"
                    +"--\n--\n-- Definition of Ports\n-- ACLK           : Synchronous clock\n"
                    +"-- ARESETN        : System reset, active low\n-- S_AXIS_TREADY  : Ready to accept data in\n"
                    +"-- S_AXIS_TDATA   : Data in \n-- S_AXIS_TLAST   : Optional data in qualifier\n"
                    +"-- S_AXIS_TVALID  : Data in is valid\n-- M_AXIS_TVALID  : Data out is valid\n"
                    +"-- M_AXIS_TDATA   : Data Out\n-- M_AXIS_TLAST   : Optional data out qualifier\n"
                    +"-- M_AXIS_TREADY  : Connected slave device is ready to accept data out\n"
                    +"--\n-------------------------------------------------------------------------------\n\n"

                +"------------------------------------------------------------------------------\n"
                + "-- Entity Section \n"
                + "------------------------------------------------------------------------------\n";
        return DESCRIBE;
    }

    private String tm_entity()
    {

        String DA_WIDTH=weights_loader.configuration_table[2][1];
        String IM_WIDTH=weights_loader.configuration_table[1][0];
        String EN = "entity accelerator is\n"
        		+"GENERIC( \n"
                       	  +"  \tconstant DATA_WIDTH \t\t: positive := "+DA_WIDTH+";\n"
                       	  +"\tconstant IMAGE_WIDTH \t\t: positive := "+IM_WIDTH+";\n"
                       	  +"\tconstant IMAGE_SIZE \t\t: positive := "+IMAGE_SIZE+";\n"
                       	  +"\tconstant DOUT_WIDTH\t\t: positive := "+PERCISION+" -- TO BE CALCULATED\n\t\t); \n"
                       	  +"\n\tport(\n\t\t-- DO NOT EDIT BELOW THIS LINE ---------------------\n"
						  +"\t\t-- Bus protocol ports, do not add or delete. \n"
						  +"\t\tACLK            : in\tstd_logic;\n\t\tARESETN         : in\tstd_logic;\n"
						  +"\t\tS_AXIS_TREADY\t: out\tstd_logic;\n\t\tS_AXIS_TDATA\t: in\tstd_logic_vector(31 downto 0);\n"
				   		  +"\t\tS_AXIS_TLAST\t: in\tstd_logic;\n\t\tS_AXIS_TVALID\t: in\tstd_logic;\n"
				   		  +"\t\tM_AXIS_TVALID\t: out\tstd_logic;\n\t\tM_AXIS_TDATA\t: out\tstd_logic_vector(256 downto 0);\n"
				   		  +"\t\tM_AXIS_TLAST\t: out\tstd_logic;\n\t\tM_AXIS_TREADY\t: in\tstd_logic\n"
				   		  +"\t\t-- DO NOT EDIT ABOVE THIS LINE ---------------------\n"
				   		  +"\t);\n\nend accelerator;\n\n"
                       	  +"------------------------------------------------------------------------------\n"
                       	  + "-- Architecture Section\n"
                       	  + "------------------------------------------------------------------------------\n"
                       	  + "architecture Behavior of accelerator is\n";

        String EN_2="";

       for (int i=1;i<=CLASSES;i++)
       {
           String temp="signal DOUT_"+ Integer.toString(i) +"_1          : std_logic_vector(DOUT_WIDTH-1 downto 0);\n";
           EN_2=EN_2.concat(temp);
       }

       String EN_3 = "signal EN_STREAM_OUT_1\t : std_logic;\n"
		   		   +"signal VALID_OUT_1       : std_logic;\n";

        String ENTITY=EN + EN_2 + EN_3;
        return ENTITY;
    }

    private String tm_instantiation()
    {


        String INSTANTIATE="";
        int FMAPS= (Integer.parseInt(weights_loader.configuration_table[5][1]));
        String NAME_L="";

        if (Integer.parseInt(INDEX)<Integer.parseInt(weights_loader.configuration_table[0][0]))
        {
            String NAME_X = Integer.toString(Integer.parseInt(INDEX)+1);
            String NL_SIGS_1="---------------------------------- MAP NEXT LAYER - COMPONENTS START----------------------------------\n";
            String NL_SIGS_2="COMPONENT CONV_LAYER_1\n"
                    +"   port(\n"
                    +"\tDIN                 :IN std_logic_vector(DATA_WIDTH-1 downto 0);\n"
                    +"\tCLK,RST             :IN std_logic;\n"
                    +"\tDIS_STREAM          :OUT std_logic; \t\t\t\t-- S_AXIS_TVALID  : Data in is valid\n"
                    +"\tEN_STREAM           :IN std_logic; \t\t\t\t-- S_AXIS_TREADY  : Ready to accept data in \n"
                    +"\tEN_STREAM_OUT_1     :OUT std_logic; \t\t\t\t-- M_AXIS_TREADY  : Connected slave device is ready to accept data out/ Internal Enable\n"
                    +"\tVALID_OUT_1         :OUT std_logic;  \t\t\t\t-- M_AXIS_TVALID  : Data out is valid\n"
                    +"\tEN_LOC_STREAM_1     :IN std_logic;\n";
            String NS_3="";
            String NL_SIGS_3="";
            		for(int i=1;i<=CLASSES;i++)
            		{
            		   NL_SIGS_3="\tDOUT_"+Integer.toString(i)+"_1            :OUT std_logic_vector(DOUT_WIDTH-1 downto 0);\n";
            		   NS_3=NS_3.concat(NL_SIGS_3);
            		}
            String NL_SIGS_4=
            		"\tINTERNAL_RST        :IN std_logic\n"
    	            +"      \t\t\t);\n"
    	            +"END COMPONENT CONV_LAYER_1;\n\n"
    	            +"begin\n\n"
    	            			+"CONV_LYR_1 : CONV_LAYER_1 \n"
                    			  +"          port map(\n"
                    			  + "           CLK               => ACLK,\n"
                    			  + "           RST               => ARESETN,\n"
                    			  + "           DIN               => S_AXIS_TDATA(7 downto 0),\n"
                    			  + "           EN_STREAM         => M_AXIS_TREADY,\t\t\n";
            String NS_5="";
            for(int i=1;i<=CLASSES;i++)
    		{
               String NL_SIGS_5="           DOUT_"+Integer.toString(i)+"_1               => DOUT_"+Integer.toString(i)+"_1,\n";
                NS_5=NS_5.concat(NL_SIGS_5);
    		}
            String NL_SIGS_6="           EN_STREAM_OUT_1        => EN_STREAM_OUT_1,\n"
		   		    +"           VALID_OUT_1            => VALID_OUT_1\n"
                    +"          );\n\n";

            INSTANTIATE=NL_SIGS_1 + NL_SIGS_2 +NS_3+ NL_SIGS_4 +NS_5+ NL_SIGS_6 ;

        }
        else INSTANTIATE="";
       return INSTANTIATE;
      }

    private String tm_call_outputs()
    {

        String CALLOUT="";
        String COUT_1,OUT="";
        int DOUT_WIDTH=PERCISION;
        for(int i=1;i<=CLASSES;i++)
        {
            COUT_1="M_AXIS_TDATA("+Integer.toString((i)*(DOUT_WIDTH+1)-1)+" downto "+Integer.toString((i-1)*(DOUT_WIDTH+1))+")<= DOUT_"+Integer.toString(i)+"_1;\n";
            OUT=OUT.concat(COUT_1);
        }
        String COUT_2="S_AXIS_TREADY<= EN_STREAM_OUT_1;\n"
		   		+"M_AXIS_TVALID<= VALID_OUT_1;\n \n"
        		+"end architecture Behavior;\n"
        		+"------------------------------ ARCHITECTURE DECLARATION - END---------------------------------------------";

        CALLOUT=OUT+ COUT_2;
        return CALLOUT;
    }

    public String top_module()
    {
        Concatenation=tm_describe()+tm_entity()+tm_instantiation()+tm_call_outputs();
        return Concatenation;
    }
    
    private String describe()
    {
        Date cur_date=new Date();
        String DESCRIBE;
        int NOP=F_MAPS*2*F_SIZE*F_SIZE + F_MAPS*2;
        int NOC=ATDEPTH()+4;
        TNOC+=NOC;
        double GOPS=NOP/NOC/10;
        DESCRIBE="------------------------------------------HEADER START\"------------------------------------------\n"
        +"--THIS FILE WAS GENERATED USING HIGH LANGUAGE DESCRIPTION TOOL DESIGNED BY: ALEX MORGAN\n"
        +"--TOOL VERSION: 0.1\n--GENERATION DATE/TIME:"+cur_date
        +"\n------------------------------------------HEADER END\"--------------------------------------------\n\n\n\n"
        +"------------------------------DESCRIPTION AND LIBRARY DECLARATION-START---------------------------\n"
        +"-- Engineer:       Alex Morgan\n"
        +"-- Design Name:    HDL GENERATION - CONV LAYER \n"
        +"-- Module Name:    "+LAYER_NAME+" - Behavioral \n"
        +"-- Project Name:   CNN accelerator\n"
        +"-- Target Devices: "+DeviceName+"\n"
        +"-- Number of Total Operaiton: "+Integer.toString(NOP)+"\n"
        +"-- Number of Clock Cycles: "+Integer.toString(NOC)+"\n"
        +"-- Number of GOPS = "+Double.toString(GOPS)+"\n"
        +"-- Description: \n"
        +"-- Dependencies: \n"
        +"-- Revision:0.010 \n\n\n"
        +"--        use IEEE.NUMERIC_STD.ALL;\n"
        +"--        use IEEE.std_logic_1164.all;\n"
        +"--        use IEEE.std_logic_textio.all;\n"
        +"--        use IEEE.std_logic_arith.all;\n"
        +"--        use IEEE.numeric_bit.all;\n"
        +"--        use IEEE.numeric_std.all;\n"
        +"--        use IEEE.std_logic_signed.all;\n"
        +"--        use IEEE.std_logic_unsigned.all;\n"
        +"--        use IEEE.math_real.all;\n"
        +"--        use IEEE.math_complex.all;\n\n"
        +"library IEEE;\n"
        +"use IEEE.STD_LOGIC_1164.ALL;\n"
	    +"use IEEE.std_logic_arith.all;\n";
        return DESCRIBE;
    }
}
